package app.qibla;

/**
 * Coordinates of the Kaaba in radians, used to compute the qibla bearing
 */
public class QiblaConstants {
	/**
	 * Values are stored in radians because LocationBearingTask compares them with radian latitudes
	 * and longitudes.
	 */
	public static final double kaabaLatitude = Math.toRadians(21.423333d);
	public static final double kaabaLongitude = Math.toRadians(39.823333d);
}
