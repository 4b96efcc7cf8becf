package com.cyrevan.view.assist;

/**
 * 背景: an image URL drawn stretched over the view and/or a colour "#AARRGGBB"
 */
public final class Background
{
    private final String imageUrl;
    private final String color;

    Background( String imageUrl, String color )
    {
        this.imageUrl = imageUrl;
        this.color = color;
    }

    public final String getImageUrl()
    {
        return this.imageUrl;
    }

    public final String getColor()
    {
        return this.color;
    }
}
