package com.wellelio.notonlybattery.util;

import java.util.Locale;

/**
 * 能量格式化工具类
 * <p>
 * 提供 Forge Energy (FE) 和 Energy Unit (EU) 的格式化输出功能。
 * 自动添加 K/M/G/T/P/E 单位前缀，使大数值更易读。
 * <p>
 * 格式化规则：
 * - 小于 1000：直接显示数值（如 "999 FE"）
 * - 大于等于 1000：使用 K/M/G/T/P/E 单位（如 "1K FE", "2.5M FE"）
 */
public class EnergyFormat {

    /**
     * FE 单位前缀数组
     * <p>
     * 索引 0-6 分别对应：
     * - 空（< 1000）
     * - K（千，1e3）
     * - M（百万，1e6）
     * - G（十亿，1e9）
     * - T（万亿，1e12）
     * - P（千万亿，1e15）
     * - E（百亿亿，1e18）
     */
    private static final String[] UNITS = {"", "K", "M", "G", "T", "P", "E"};
    
    /**
     * EU 单位前缀数组
     * <p>
     * 索引 0-6 分别对应：
     * - 空（< 1000）
     * - k（千，1e3，小写 k）
     * - M（百万，1e6）
     * - G（十亿，1e9）
     * - T（万亿，1e12）
     * - P（千万亿，1e15）
     * - E（百亿亿，1e18）
     * <p>
     * 注意：EU 使用小写 k 表示千，与 FE 的大写 K 不同
     */
    private static final String[] EU_UNITS = {"", "k", "M", "G", "T", "P", "E"};

    /**
     * 格式化 Forge Energy (FE) 数值
     * <p>
     * 将长整型数值转换为带单位的可读字符串。
     * 自动选择合适的单位前缀，保留一位小数（如果需要）。
     * <p>
     * 示例：
     * - formatFE(999) -> "999 FE"
     * - formatFE(1000) -> "1K FE"
     * - formatFE(1500) -> "1.5K FE"
     * - formatFE(2500000) -> "2.5M FE"
     * - formatFE(4000000000) -> "4G FE"
     * - formatFE(-1000) -> "-1K FE"
     * 
     * @param value 要格式化的能量数值，可为负数
     * @return 格式化后的字符串，包含数值和 "FE" 单位
     */
    public static String formatFE(long value) {
        // 调用内部格式化方法，使用 FE 单位数组，并在末尾添加 " FE" 后缀
        return format(value, UNITS) + " FE";
    }

    /**
     * 格式化 Energy Unit (EU) 数值
     * <p>
     * 将长整型数值转换为带单位的可读字符串。
     * 自动选择合适的单位前缀，使用小写 k 表示千。
     * <p>
     * 示例：
     * - formatEU(999) -> "999 EU"
     * - formatEU(1000) -> "1k EU"
     * - formatEU(1500) -> "1.5k EU"
     * - formatEU(2500000) -> "2.5M EU"
     * 
     * @param value 要格式化的电力数值，可为负数
     * @return 格式化后的字符串，包含数值和 "EU" 单位
     */
    public static String formatEU(long value) {
        // 调用内部格式化方法，使用 EU 单位数组，并在末尾添加 " EU" 后缀
        return format(value, EU_UNITS) + " EU";
    }

    /**
     * 通用数值格式化方法
     * <p>
     * 将数值转换为带单位前缀的字符串。算法如下：
     * 1. 处理负数：递归调用自身处理正数部分，前面加负号
     * 2. 处理小于 1000 的数：直接返回数值字符串
     * 3. 处理大于等于 1000 的数：
     *    - 逐级除以 1000，直到数值小于 1000 或达到最大单位
     *    - 如果结果是整数，不显示小数点（如 "2M"）
     *    - 如果有小数部分，保留一位小数并去除尾部的 ".0"（如 "2.5M"）
     * 
     * @param value 要格式化的数值（long 类型），可为负数
     * @param units 单位前缀数组，索引 0 为空字符串，索引 1-6 为 K/M/G/T/P/E
     * @return 格式化后的字符串，例如 "1.5K"、"999"、"-2M"
     */
    private static String format(long value, String[] units) {
        // 处理负数情况：递归处理绝对值，然后在前面添加负号
        if (value < 0) return "-" + format(-value, units);
        
        // 数值小于 1000，无需使用单位前缀，直接返回数值字符串
        if (value < 1000) return String.valueOf(value);

        // 初始化单位索引和转换后的数值
        int unitIndex = 0;
        // Longs above 2^53 lose low digits as a double, which is harmless because at most one
        // decimal is shown.
        double v = value;  // 转换为 double 便于后续浮点运算
        
        // 逐级转换单位：每级除以 1000
        // 例如：5500000 -> 5500 K -> 5.5 M
        while (v >= 1000 && unitIndex < units.length - 1) {
            // Each division moves one prefix up. Since Long.MAX_VALUE / 1e18 is about 9.22, the E
            // cap is never exceeded.
            v /= 1000;
            // The index stays within 1 to units.length - 1 after this loop, so units[unitIndex]
            // below is always valid.
            unitIndex++;
        }
        
        // A value that rounds up to 1000.0 moves one prefix up. For example, 999960 gives 1M.
        if (Math.round(v * 10) >= 10000 && unitIndex < units.length - 1) {
            v /= 1000;
            unitIndex++;
        }

        // 如果结果是整数（没有小数部分），不显示小数点
        // 例如：2000000 -> 2M（而不是 2.0M）
        // 注意：对于极大数值（如 Long.MAX_VALUE），可能因浮点精度显示近似值
        if (v == (long) v) {
            // v is below 1000 here, so the cast is exact. For example, 3000 gives 3.0, which
            // becomes "3K".
            return (long) v + units[unitIndex];
        }
        
        // 如果有小数部分，保留一位小数
        // 使用 String.format 确保小数点后只有一位数字
        String formatted = String.format(Locale.ROOT, "%.1f", v);
        
        // 去除尾部的 ".0"，让整数显示更简洁
        // 例如：2.0 -> "2"，2.5 -> "2.5"
        if (formatted.endsWith(".0")) {
            // One-decimal rounding can produce ".0" even when v is not whole. For example, 2040
            // gives 2.04, which formats as "2.0" and ends up as "2K".
            formatted = formatted.substring(0, formatted.length() - 2);
        }
        
        // For example, Long.MAX_VALUE reaches the last unit as about 9.22 and prints as "9.2E".
        return formatted + units[unitIndex];
    }

    /**
     * 格式化 FE 数值进度条（显示当前/最大）
     * <p>
     * 格式为 "当前值/最大值"。
     * 两个数值都会自动使用 K/M/G/T/P/E 单位前缀。
     * <p>
     * 示例：
     * - formatFEBar(500, 1000) -> "500 FE/1K FE"
     * - formatFEBar(2500000, 10000000) -> "2.5M FE/10M FE"
     * - formatFEBar(5000, 10000) -> "5K FE/10K FE"
     *
     * @param current 当前存储的能量数值
     * @param max     最大存储容量
     * @return 格式化后的进度条字符串，格式为 "当前值/最大值"
     */
    public static String formatFEBar(long current, long max) {
        // Each side is scaled on its own, so the two halves can carry different prefixes.
        return formatFE(current) + "/" + formatFE(max);
    }

    /**
     * 格式化 EU 数值进度条（显示当前/最大）
     * <p>
     * 格式为 "当前值/最大值"。
     * 两个数值都会自动使用 k/M/G/T/P/E 单位前缀（小写 k 表示千）。
     * <p>
     * 示例：
     * - formatEUBar(500, 1000) -> "500 EU/1k EU"
     * - formatEUBar(2500000, 10000000) -> "2.5M EU/10M EU"
     * - formatEUBar(5000, 10000) -> "5k EU/10k EU"
     *
     * @param current 当前存储的电力数值
     * @param max     最大存储容量
     * @return 格式化后的进度条字符串，格式为 "当前值/最大值"
     */
    public static String formatEUBar(long current, long max) {
        // Each side is scaled on its own, so the two halves can carry different prefixes.
        return formatEU(current) + "/" + formatEU(max);
    }
}
