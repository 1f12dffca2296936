// Stand-in for the DU ad SDK's CommonParam: a request parameter, a name and a value.
package com.duapps.ad;

public class CommonParam {
    public final String name;
    public final String value;

    public CommonParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
