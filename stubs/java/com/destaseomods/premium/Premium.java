// Stand-in for com.destaseomods.premium.Premium, a third-party hook that can't be had here: does nothing.
package com.destaseomods.premium;

import android.content.Context;

public final class Premium {
    private Premium() {
    }

    public static void Premium(Context context) {
    }
}
