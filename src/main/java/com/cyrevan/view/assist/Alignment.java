package com.cyrevan.view.assist;

/**
 * 水平对齐方式
 */
public enum Alignment
{
    /**
     * ActionFactory parses any align other than "center" or "right" as DRAlignLeft.
     */
    DRAlignLeft, DRAlignCenter, DRAlignRight
}
