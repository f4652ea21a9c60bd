package com.jalvazo.time.utils;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * 颜色解析器
 * <p>支持的格式：</p>
 * <ul>
 *   <li>Android 标准格式：#RRGGBB、#AARRGGBB 或颜色名</li>
 *   <li>0x 开头的十六进制：0xRRGGBB 或 0xAARRGGBB</li>
 *   <li>无 # 前缀的十六进制：RRGGBB 或 AARRGGBB</li>
 *   <li>颜色码：int 范围内的十进制整数</li>
 *   <li>逗号分隔格式：r, g, b 或 a, r, g, b</li>
 * </ul>
 */
public final class ColorParser {

    private ColorParser() {
    }

    /**
     * 限制颜色通道值在 0-255 范围内
     */
    private static int clampColorChannel(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * 解析颜色字符串
     *
     * @param colorString 颜色字符串
     * @return 解析后的颜色值，失败返回 null
     */
    @Nullable
    public static Integer parseColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return null;
        }
        
        // Backslashes and quotes are stripped so that JSON-escaped input such as \"#FF0000\" still
        // parses.
        String trimmed = colorString.trim();
        // 去除可能的转义字符
        trimmed = trimmed.replace("\\", "");
        trimmed = trimmed.replace("\"", "");
        
        if (TextUtils.isEmpty(trimmed)) {
            return null;
        }
        
        // 首先尝试使用 Android 标准解析
        try {
            // Color.parseColor takes #RRGGBB, #AARRGGBB and colour names, and throws
            // IllegalArgumentException for anything else.
            return Color.parseColor(trimmed);
        } catch (IllegalArgumentException ignored) {
            // 继续尝试其他格式
        }
        
        String lower = trimmed.toLowerCase(Locale.US);
        
        // Only a 0x prefix or a bare 6 or 8 hex digits gain "#". A digits-only string like
        // "123456" is therefore read as hex here, never as decimal.
        if (lower.startsWith("0x")) {
            // 0x 开头的十六进制格式转换
            lower = "#" + lower.substring(2);
        } else if (lower.matches("^[0-9a-f]{6}([0-9a-f]{2})?$")) {
            // 无 # 前缀的十六进制
            lower = "#" + lower;
        }
        try {
            return Color.parseColor(lower);
        } catch (IllegalArgumentException ignored) {
            // 继续尝试
        }
        
        // 尝试解析纯数字颜色码
        // 注意：需要检查是否是有效的 32 位颜色值范围
        if (trimmed.matches("^-?\\d+$")) {
            try {
                long longValue = Long.parseLong(trimmed);
                // 检查是否在 int 范围内（包括负数表示的颜色）
                if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                    return (int) longValue;
                }
            } catch (NumberFormatException e) {
                // 忽略
            }
        }
        
        // 处理逗号分隔的 r,g,b 或 a,r,g,b 格式
        String[] parts = trimmed.split(",");
        // With three parts alpha is 255. Each channel is clamped, so "300,0,0" gives opaque
        // 255,0,0.
        if (parts.length == 3 || parts.length == 4) {
            try {
                int index = 0;
                int a = 255;
                if (parts.length == 4) {
                    a = clampColorChannel(Integer.parseInt(parts[index++].trim()));
                }
                int r = clampColorChannel(Integer.parseInt(parts[index++].trim()));
                int g = clampColorChannel(Integer.parseInt(parts[index++].trim()));
                int b = clampColorChannel(Integer.parseInt(parts[index].trim()));
                return Color.argb(a, r, g, b);
            } catch (NumberFormatException e) {
                // 忽略解析失败
            }
        }
        
        return null;
    }
}
