package com.cyrevan.sdk;

import android.view.View;

/**
 * The host's side of DREngine.open: it learns when a space is shown or closed.
 */
public interface DRSdkInterface
{
    /**
     * 模板已显示: the space's root view, or null when it could not be opened
     */
    public void didViewOpen( View root );

    /**
     * 模板已关闭
     */
    public void didViewClose( View root );
}
