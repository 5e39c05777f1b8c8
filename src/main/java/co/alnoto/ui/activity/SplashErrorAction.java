/*
 * Adapts an rx.b.b callback: its argument is cast to Throwable and passed to the owner's error
 * method.
 */
package co.alnoto.ui.activity;

final class SplashErrorAction implements rx.b.b {
  private final SplashActivity$5 owner;

  private SplashErrorAction(SplashActivity$5 owner) {
    this.owner = owner;
  }

  public static rx.b.b create(SplashActivity$5 owner) {
    return new SplashErrorAction(owner);
  }

  @Override
  public void call(java.lang.Object throwable) {
    owner.error((java.lang.Throwable) throwable);
  }
}
