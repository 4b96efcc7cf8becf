package com.cyrevan.view.assist;

/**
 * 字体样式: bits that combine (bold 1, underline 2, strike-through 4)
 */
public final class FontStyle
{
    public static final FontStyle DRFontBold = new FontStyle( 1 );
    public static final FontStyle DRFontUnderLine = new FontStyle( 2 );
    public static final FontStyle DRFontDELETE = new FontStyle( 4 );

    private final int value;

    FontStyle( int value )
    {
        this.value = value;
    }

    public final int getValue()
    {
        return this.value;
    }
}
