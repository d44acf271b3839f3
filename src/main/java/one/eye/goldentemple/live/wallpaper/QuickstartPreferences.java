/*
 * Defines two public string constants for use as keys.
 */
package one.eye.goldentemple.live.wallpaper;

public class QuickstartPreferences
{

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

}
