/*
 * Lets the home pager read each page's title as a string resource id, which getPageTitle then
 * resolves.
 */
package com.prileren.android.tsport3.presentation.home;

public interface HomeItemFragment {

    public int getTitle();


}
