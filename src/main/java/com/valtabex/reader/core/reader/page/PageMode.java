package com.valtabex.reader.core.reader.page;

/**
 * PageView.setPageMode builds one animation per mode. SCROLL is the only mode where
 * turnPrePage/turnNextPage refuse to turn.
 */
public enum PageMode {
    SIMULATION,//仿真
    COVER,//覆盖
    SLIDE,//滑动
    NONE,//无效果
    SCROLL//滚动
}
