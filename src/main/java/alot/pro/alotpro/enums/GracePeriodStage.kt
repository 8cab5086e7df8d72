package alot.pro.alotpro.enums

/**
 * PRE_BLOCK is declared first, so PRE_BLOCK < BLOCK under compareTo.
 */
enum class GracePeriodStage {
    /** pre blocking stage - add additional info for blocking */
    PRE_BLOCK,
    /** for this stage create special permanent notification with costs cancel & blocking info */
    BLOCK
}
