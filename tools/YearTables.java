// Build step: writes the year tables CalendarDataLoader reads, from java.time's Umm al-Qura calendar.
// a2e/<1400..1472>.txt: a line per Hijri month, the Gregorian dates Y-M-D of its days;
// e2a/<1980..2050>.txt: a line per Gregorian month, the Hijri dates Y-M-D of its days.
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

public class YearTables {
    public static void main(String[] args) throws Exception {
        Path out = Path.of(args[0]);
        Files.createDirectories(out.resolve("a2e"));
        Files.createDirectories(out.resolve("e2a"));
        for (int year = 1400; year <= 1472; year++) {
            StringBuilder sb = new StringBuilder();
            for (int month = 1; month <= 12; month++) {
                HijrahDate d = HijrahDate.of(year, month, 1);
                for (int day = 1; day <= d.lengthOfMonth(); day++) {
                    LocalDate g = LocalDate.from(d.with(ChronoField.DAY_OF_MONTH, day));
                    sb.append(day > 1 ? "," : "").append(text(g.getYear(), g.getMonthValue(), g.getDayOfMonth()));
                }
                sb.append('\n');
            }
            Files.writeString(out.resolve("a2e/" + year + ".txt"), sb);
        }
        for (int year = 1980; year <= 2050; year++) {
            StringBuilder sb = new StringBuilder();
            for (int month = 1; month <= 12; month++) {
                LocalDate g = LocalDate.of(year, month, 1);
                for (int day = 1; day <= g.lengthOfMonth(); day++) {
                    HijrahDate h = HijrahDate.from(g.withDayOfMonth(day));
                    sb.append(day > 1 ? "," : "").append(text(h.get(ChronoField.YEAR),
                            h.get(ChronoField.MONTH_OF_YEAR), h.get(ChronoField.DAY_OF_MONTH)));
                }
                sb.append('\n');
            }
            Files.writeString(out.resolve("e2a/" + year + ".txt"), sb);
        }
    }

    static String text(int y, int m, int d) {
        return y + "-" + m + "-" + d;
    }
}
