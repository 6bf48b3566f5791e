/*
 * Declares a fixed tree of object identifiers under ROOT, built by calling branch on parent nodes.
 * Interface fields are static and final and are set in textual order, so each parent must be
 * declared before its children, and the helper methods run at the point where their field is
 * declared.
 */
package app.oid;

import asn.ObjectIdentifier;

public interface ObjectIdentifierConstants {

  /*
   根节点
  */
  public static ObjectIdentifier ROOT = new ObjectIdentifier("");
  /**
   * 其他 节点
   **/
  public static ObjectIdentifier ARC_2_1 = ROOT.branch("2.1");
  /**
   * Branch strings with several arcs, such as "2.2", are taken directly from ROOT rather than
   * through an intermediate node.
   */
  public static ObjectIdentifier ARC_2_2 = ROOT.branch("2.2");
  public static ObjectIdentifier ARC_2_3 = ROOT.branch("2.3");
  public static ObjectIdentifier ARC_2_4 = ROOT.branch("2.4");

  /**
   * 1 节点
   */
  public static ObjectIdentifier ARC_1 = ROOT.branch("1");
  public static ObjectIdentifier ARC_1_1 = ARC_1.branch("1");
  public static ObjectIdentifier ARC_1_2 = ARC_1.branch("2");
  public static ObjectIdentifier ARC_1_3 = ARC_1.branch("3");
  public static ObjectIdentifier ARC_1_4 = ARC_1.branch("4");
  public static ObjectIdentifier ARC_1_5 = ARC_1.branch("5");
  /**
   * Uses a helper so that arcs 6 and 7 under ARC_1 are branched, with their results discarded,
   * before arc 21 is taken.
   */
  public static ObjectIdentifier ARC_21 = arc21();

  /**
   * 依次生成 1 节点下的分支 6、7, 返回分支 21
   */
  static ObjectIdentifier arc21() {
    ARC_1.branch("6");
    ARC_1.branch("7");
    return ARC_1.branch("21");
  }

  public static ObjectIdentifier ARC_22 = ARC_1.branch("22");
  public static ObjectIdentifier ARC_23 = ARC_1.branch("23");
  public static ObjectIdentifier ARC_24 = ARC_1.branch("24");
  public static ObjectIdentifier ARC_25 = ARC_1.branch("25");
  /**
   * Same pattern as arc21: arcs 26 and 27 under ARC_1 are branched before arc 41.
   */
  public static ObjectIdentifier ARC_41 = arc41();

  /**
   * 依次生成 1 节点下的分支 26、27, 返回分支 41
   */
  static ObjectIdentifier arc41() {
    ARC_1.branch("26");
    ARC_1.branch("27");
    return ARC_1.branch("41");
  }

  public static ObjectIdentifier ARC_42 = ARC_1.branch("42");
  public static ObjectIdentifier ARC_43 = ARC_1.branch("43");
  public static ObjectIdentifier ARC_44 = ARC_1.branch("44");
  public static ObjectIdentifier ARC_45 = ARC_1.branch("45");

  /**
   * 3 节点
   */
  public static ObjectIdentifier ARC_3 = arc3();

  /**
   * 依次生成 1 节点下的分支 46、47, 返回根节点下的分支 3
   */
  static ObjectIdentifier arc3() {
    // Runs after ARC_45 is set, so arcs 46 and 47 follow 45 in ARC_1's branching order.
    ARC_1.branch("46");
    ARC_1.branch("47");
    return ROOT.branch("3");
  }

  /**
   * ARC_3 must already be set by arc3() before these fields branch from it.
   */
  public static ObjectIdentifier ARC_3_1 = ARC_3.branch("1");
  public static ObjectIdentifier ARC_3_2 = ARC_3.branch("2");
  public static ObjectIdentifier ARC_3_3 = ARC_3.branch("3");
  public static ObjectIdentifier ARC_3_4 = ARC_3.branch("4");
}
