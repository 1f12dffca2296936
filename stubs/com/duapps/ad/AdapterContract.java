// Stand-in for the DU ad SDK's AdapterContract: what every ad adapter is. No member of it is called.
package com.duapps.ad;

public interface AdapterContract {
}
