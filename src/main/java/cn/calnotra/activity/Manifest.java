package cn.calnotra.activity;

public final class Manifest {
  public static final class permission {
    /**
     * The permission name is prefixed with the application id cn.taltafen.oapro.
     */
    public static final java.lang.String MIPUSH_RECEIVE = "cn.taltafen.oapro.permission.MIPUSH_RECEIVE";
  }
}
