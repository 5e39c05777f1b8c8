/*
 * Adapts an rx.b.b callback: its argument is cast to AdVariant and passed to the owner's success
 * method.
 */
package co.alnoto.ui.activity;

final class SplashSuccessAction implements rx.b.b {
  private final SplashActivity$5 owner;

  private SplashSuccessAction(SplashActivity$5 owner) {
    this.owner = owner;
  }

  public static rx.b.b create(SplashActivity$5 owner) {
    return new SplashSuccessAction(owner);
  }

  @Override
  public void call(java.lang.Object variant) {
    owner.success((co.alnoto.config.ad.AdVariant) variant);
  }
}
