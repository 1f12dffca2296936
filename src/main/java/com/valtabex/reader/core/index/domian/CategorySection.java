/*
 * Holds one category entry's label, major category, gender and type, all set through the
 * constructor.
 */
package com.valtabex.reader.core.index.domian;

import java.io.Serializable;

public class CategorySection implements Serializable {
    public String label; // 名字
    public String major; // 大类别
    public String gender; // 性别
    public String type; // 类型

    public CategorySection(String label, String major, String gender, String type) {
        this.label = label;
        this.major = major;
        this.gender = gender;
        this.type = type;
    }
}
