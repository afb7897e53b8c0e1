/*
 * Holds five public static arrays of int constants. Together they run consecutively from
 * 2130771968 to 2130771999, except that groupThree begins with the lowest value before it
 * continues the run.
 */
package com.evnoto.client;

public final class ResourceIds {
  public static final int[] groupOne = new int[]{2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981};
  public static final int[] groupTwo = new int[]{2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989};
  public static final int[] groupThree = new int[]{2130771968, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995};
  public static final int[] groupFour = new int[]{2130771996, 2130771997, 2130771998};
  public static final int[] groupFive = new int[]{2130771999};
}
