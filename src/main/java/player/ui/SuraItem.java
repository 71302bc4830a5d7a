/*
 * Data for one sura row; by default the texts are empty, the duration is zero and the sura is not
 * downloaded.
 */
package player.ui;

public class SuraItem {
    public String title;
    public boolean downloaded;
    public String duration;
    public String fileId;
    public String size;

    public SuraItem() {
        title = "";
        duration = "Duration: 00:00";
        fileId = "";
        size = "";
        downloaded = false;
    }
}
