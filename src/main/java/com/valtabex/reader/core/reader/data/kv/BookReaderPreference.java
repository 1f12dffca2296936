/*
 * Declares the reader's typed preference keys. Each enum constant carries its value type and,
 * where one is given, a default in its @Field annotation. The whole enum is marked with
 * @Key.Scope.
 */
package com.valtabex.reader.core.reader.data.kv;

import com.valtabex.reader.base.content.kv.Key;

@Key.Scope
public enum BookReaderPreference implements Key {

    @Field(intValue = -1, type = int.class)SHARED_READ_BG,//背景颜色
    @Field(intValue = 40, type = int.class)SHARED_READ_BRIGHTNESS,//亮度
    @Field(booleanValue = true, type = boolean.class)SHARED_READ_IS_BRIGHTNESS_AUTO,//自动亮度
    @Field(intValue = 20, type = int.class)SHARED_READ_TEXT_SIZE,//字体大小
    @Field(floatValue = 0.5f, type = float.class)SHARED_READ_LINE_SPACING,//行间距
    @Field(intValue = -1, type = int.class)SHARED_READ_PAGE_MODE,//翻页效果
    @Field(type = boolean.class)SHARED_READ_NIGHT_MODE,//是否是夜晚模式
    @Field(type = boolean.class)SHARED_READ_VOLUME_TURN_PAGE,//是否是音量翻页
    @Field(type = boolean.class)SHARED_READ_EYES_PROGUARD,//护眼模式
    @Field(booleanValue = true, type = boolean.class)SHARED_READ_FULL_SCREEN,//是否全屏
    @Field(type = boolean.class)SHARED_READ_LANDSCAPE,//是否横屏
    @Field(type = int.class)SHARED_READ_CONVERT_TYPE,//简繁转换
    @Field(type = int.class)SHARED_READ_WAKE_UP_DURATION_TYPE,//屏幕常亮
    /**
     * The default is 8000; the unit is fixed by the code that reads this key.
     */
    @Field(intValue = 8000, type = int.class)SHARED_READ_AUTO_FLIP_TIME, //自动翻页时间

}
