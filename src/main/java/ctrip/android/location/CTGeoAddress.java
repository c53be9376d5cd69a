/*
 * Holds an address for a coordinate: the point itself, the parts from country down to district,
 * and a formatted address that formatAddress builds from those parts when none was set.
 */
package ctrip.android.location;

/**
 * The address of a located point.
 */
public class CTGeoAddress
{
    /**
     * Starts as the point 0,0 rather than null, so toString and callers can read it before it is
     * filled; CTLocationUtil.isRightLocation rejects that point.
     */
    public CTCoordinate2D coordinate = new CTCoordinate2D();
    public String country;
    public String countryShortName;
    public String province;
    public String city;
    public String district;
    public String formattedAddress;
    public long usingTime;

    /**
     * Builds formattedAddress from the parts when none was given.
     */
    public void formatAddress()
    {
        if (formattedAddress == null || formattedAddress.length() == 0)
        {
            StringBuilder builder = new StringBuilder();
            for (String part : new String[]{country, province, city, district})
            {
                // A part is skipped when null or already found anywhere in the text so far, and
                // parts are joined with no separator: country "China", province "Beijing", city
                // "Beijing" gives "ChinaBeijing".
                if (part != null && builder.indexOf(part) < 0)
                {
                    builder.append(part);
                }
            }
            // With every part null the result is the empty string, not null.
            formattedAddress = builder.toString();
        }
    }

    @Override
    public String toString()
    {
        return "coordinate:" + coordinate + " country:" + country + " province:" + province + " city:" + city
                + " district:" + district + " address:" + formattedAddress;
    }
}
