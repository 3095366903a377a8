// Stand-in for PickImage's IPickResult (com.vansuita:PickImage), not served by any registry.
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult r);
}
