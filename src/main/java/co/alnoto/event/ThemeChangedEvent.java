package co.alnoto.event;

/**
 * Tells the gallery that the theme changed, so its items are bound again. Has no state.
 */
public class ThemeChangedEvent
{
}
