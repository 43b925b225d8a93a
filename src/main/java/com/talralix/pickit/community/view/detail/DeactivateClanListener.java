/*
 * Callback that CommunityDeactivateBottomSheet calls when its deactivate row is tapped.
 */
package com.talralix.pickit.community.view.detail;

interface DeactivateClanListener {
    void handleDeactivateClan();
}
