package co.alnoto.event;

/**
 * Asks the gallery to reload its current mode. Has no state.
 */
public class RefreshAdapterEvent
{
}
