package blur;

/**
 * The RecyclerView counterpart of ScrollBlur, named by WalletBlurUtil's list variant of
 * vagueAdaption, which always throws before using it.
 */
public class ReportSwitch {
}
