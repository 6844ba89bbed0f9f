/*
 * Pins down the two energy formatters. Config.formatEnergy shows one decimal place with a
 * lower-case k, M or G. EnergyFormat appends FE or EU, writes K in upper case for FE and k for EU,
 * drops a trailing zero and builds the "amount/capacity" bar text.
 */
package com.wellelio.notonlybattery;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellelio.notonlybattery.util.EnergyFormat;
import org.junit.jupiter.api.Test;

class FormatTest {
    @Test
    void configFormatsEnergyWithOneDecimalAndAUnit() {
        assertEquals("999", Config.formatEnergy(999));
        assertEquals("1.5k", Config.formatEnergy(1500));
        assertEquals("2.5M", Config.formatEnergy(2500000));
        assertEquals("2.0G", Config.formatEnergy(2000000000));
    }

    @Test
    void energyFormatGivesFeAndEuWithUnitPrefixes() {
        assertEquals("999 FE", EnergyFormat.formatFE(999));
        assertEquals("1.5K FE", EnergyFormat.formatFE(1500));
        assertEquals("2M FE", EnergyFormat.formatFE(2000000));
        assertEquals("-1K FE", EnergyFormat.formatFE(-1000));
        assertEquals("1.5k EU", EnergyFormat.formatEU(1500));
        assertEquals("500 FE/1K FE", EnergyFormat.formatFEBar(500, 1000));
        assertEquals("2.5M EU/10M EU", EnergyFormat.formatEUBar(2500000, 10000000));
    }

    @Test
    void energyFormatDropsATrailingZeroAndStopsAtExa() {
        // 2040 is 2.04K, which rounds to 2.0 and then loses the zero, giving 2K. Long.MAX_VALUE,
        // about 9.22e18, tops out at the exa prefix as 9.2E.
        assertEquals("2K FE", EnergyFormat.formatFE(2040));
        assertEquals("9.2E FE", EnergyFormat.formatFE(Long.MAX_VALUE));
    }
}
