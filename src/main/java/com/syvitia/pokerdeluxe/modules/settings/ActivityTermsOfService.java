package com.syvitia.pokerdeluxe.modules.settings;

/**
 * The terms of service page, opened from the lobby's terms dialog.
 */
public class ActivityTermsOfService extends ActivityHelpService {
}
