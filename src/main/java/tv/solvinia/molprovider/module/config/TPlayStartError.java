package tv.solvinia.molprovider.module.config;

/**
 * Play-start error codes. PLAYSTARTERR_NoCard is 0, so zero is an error here, not success.
 */
public class TPlayStartError {
    public static final int PLAYSTARTERR_InvalidMAC = 1;
    public static final int PLAYSTARTERR_NoCard = 0;
}
