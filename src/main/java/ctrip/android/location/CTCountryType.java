package ctrip.android.location;

/**
 * Whether the cached address lies in the country (Domestic) or abroad (OVERSEA).
 */
enum CTCountryType
{
    UNKNOWN,
    OVERSEA,
    Domestic
}
