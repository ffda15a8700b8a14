/*
 * Parses a dotted eight-part version string into a flavour, three integer numbers and four text
 * fields that identify a build family, and orders versions by those parts. fromString is the only
 * way to build an instance. equals and hashCode use the full original string, while compareTo and
 * lessThan look only at parsed fields, so two versions differing only in flavour are unequal yet
 * compare as 0. equalsFamily groups versions by hardware, carrier, language and geography.
 */
package com.motorola.setup;

import java.io.IOException;
import java.util.regex.PatternSyntaxException;

public final class Version implements Comparable<Version> {

    public static final String EMULATOR_CARRIER = "Blurdev";

    private static final String REG_EXP = "\\.";

    private enum sec_t {
        flavour, major, minor, build, hardware, carrier, language, geography
    }

    private String mflavour;
    private int mMajor;

    private int mMinor;

    private int mBuild;

    private String mHardware;

    private String mCarrier;

    private String mLanguage;

    private String mGeography;

    private String mTotal;

    private Version() {
    }

    /**
     * Splits on literal dots and requires exactly eight pieces in sec_t order, so
     * "main.2.5.10.hw.car.en.us" gives major 2, minor 5 and build 10. A wrong piece count,
     * including one from a trailing dot since split drops trailing empty pieces, or a non-integer
     * number field, is thrown as IOException; a null argument fails in split with
     * NullPointerException instead.
     */
    public static Version fromString(String strver) throws IOException {
        String[] parts;
        try {
            parts = strver.split(REG_EXP);
        } catch (PatternSyntaxException e) {
            throw new IOException(e.toString());
        }
        if (parts.length != sec_t.values().length) {
            throw new IOException(String.format("not enough parts in version %s: %s", strver, parts.length ));
        }

        Version v = new Version();

        v.mflavour = parts[sec_t.flavour.ordinal()];

        try {
            v.mMajor = Integer.parseInt(parts[sec_t.major.ordinal()]);
            v.mMinor = Integer.parseInt(parts[sec_t.minor.ordinal()]);
            v.mBuild = Integer.parseInt(parts[sec_t.build.ordinal()]);
        } catch (Exception e) {
            throw new IOException(String.format("failed to parse %s %s %s major minor build number is wrong"
                    , parts[sec_t.major.ordinal()]
                    , parts[sec_t.minor.ordinal()]
                    , parts[sec_t.build.ordinal()]));
        }

        v.mHardware  = parts[sec_t.hardware .ordinal()];
        v.mCarrier   = parts[sec_t.carrier  .ordinal()];
        v.mLanguage  = parts[sec_t.language .ordinal()];
        v.mGeography = parts[sec_t.geography.ordinal()];

        v.mTotal = strver;

        return v;
    }

    @Override
    public String toString() {
        return mTotal;
    }

    public String getNumber() {
        return String.format("%s.%s.%s", mMajor, mMinor, mBuild);
    }

    public int getMajorNumber() {
        return mMajor;
    }

    public int getMinorNumber() {
        return mMinor;
    }

    public int getBuildNumber() {
        return mBuild;
    }

    public String getHardware() {
        return mHardware;
    }

    public String getCarrier() {
        return mCarrier;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getGeography() {
        return mGeography;
    }

    public String getFlavour() {
        return mflavour;
    }

    /**
     * True when the argument has a higher major number, or an equal major and higher minor, or
     * equal major and minor and a higher build. Flavour and family fields are ignored, so 2.5.10
     * is less than 2.7.1 whatever their hardware or carrier.
     */
    public boolean lessThan(Version v) {
        return  (v.getMajorNumber() > mMajor) ||
                ((v.getMajorNumber() == mMajor) && (v.getMinorNumber() > mMinor)) ||
                ((v.getMajorNumber() == mMajor) && (v.getMinorNumber() == mMinor) && (v.getBuildNumber() > mBuild));
    }

    @Override
    public boolean equals(Object v) {
        return (v == null || !(v instanceof Version)) ? false : mTotal.equals(((Version) v).mTotal);
    }

    public boolean equalsFamily(Version v) {
        return  mHardware.equals (v.getHardware ())
            &&  mCarrier.equals  (v.getCarrier  ())
            &&  mLanguage.equals (v.getLanguage ())
            &&  mGeography.equals(v.getGeography());
    }

    @Override
    public int hashCode() {
        return mTotal.hashCode();
    }

    /**
     * Builds a string with zero major, minor and build for this family; parsing it back with
     * fromString gives a Version for which isDefault is true.
     */
    public String getDefault() {
        return String.format("Blur_Version.0.0.0.%s.%s.%s.%s", mHardware, mCarrier, mLanguage, mGeography);
    }

    public boolean isDefault() {
        return mMajor == 0 && mMinor == 0 && mBuild == 0;
    }

    /**
     * Within one family the result is the first nonzero difference of major, minor and build; for
     * example, 2.5.10 against 2.7.1 gives 5 - 7 = -2. Across families it is the first nonzero
     * String.compareTo of hardware, carrier, language and geography, and the numbers play no part.
     */
    @Override
    public int compareTo(Version v) {
        int t;
        if (equalsFamily(v)) {
            if ((t = mMajor - v.mMajor) != 0) {
            } else if ((t = mMinor - v.mMinor) != 0) {
            } else {
                t = mBuild - v.mBuild;
            }
        } else {
            if ((t = mHardware.compareTo(v.mHardware)) == 0) {
                if ((t = mCarrier.compareTo(v.mCarrier)) == 0) {
                    if ((t = mLanguage.compareTo(v.mLanguage)) == 0) {
                        t = mGeography.compareTo(v.mGeography);
                    }
                }
            }
        }

        return t;
    }
}
