// Stand-in for the converter library that ReaderTextUtil calls (not served): simplified and
// traditional Chinese conversion handed on to the served opencc4j package.
package convert.chinese.core;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class ChineseConverter {
    private static final ChineseConverter instance = new ChineseConverter();

    public static ChineseConverter getInstance() {
        return instance;
    }

    public String toSimplified(String text) {
        return ZhConverterUtil.toSimple(text);
    }

    public String toTraditional(String text) {
        return ZhConverterUtil.toTraditional(text);
    }
}
