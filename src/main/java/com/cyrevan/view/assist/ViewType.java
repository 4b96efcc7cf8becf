package com.cyrevan.view.assist;

/**
 * The view kinds a template node can have, in the order of ActionFactory's type names.
 */
public enum ViewType
{
    DRViewSimple, DRViewImage, DRViewAnimation, DRViewText, DRViewMedia, DRViewHtml, DRViewTable, DRViewInterstitial, DREditText
}
