/*
 * Stand-in for com.adroitandroid.chipcloud.ChipListener of ChipCloud (com.adroitandroid:chipcloud,
 * not served by any registry here): told when the user selects or deselects the chip at an index.
 */
package com.adroitandroid.chipcloud;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
