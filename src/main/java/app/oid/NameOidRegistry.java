/*
 * Keeps a two-way mapping between names and object identifiers in two Hashtables filled by
 * register, and hands parameter lookup to OidParameterTable.
 */
package app.oid;

import java.util.Hashtable;

import oids.OidParameterTable;
import oids.RegisteredOids;

import org.bouncycastle.asn1.d0_2;

import params.OidParameters;

import text.NameNormalizer;

/**
 * 本类用于注册每个OID的 名字
 */
public class NameOidRegistry {
  public static final Hashtable oidsByName = new Hashtable();
  public static final Hashtable namesByOid = new Hashtable();

  /**
   * Hashtable rejects null keys and values, so neither argument may be null; registering a name or
   * OID again overwrites the earlier entry in that table.
   */
  public static void register(String name, d0_2 oid)
  {
    oidsByName.put(name, oid);
    namesByOid.put(oid, name);
  }

  public static OidParameters getParameters(d0_2 oid){
           return OidParameterTable.getParameters(oid);
  }



  public static String getName(d0_2 oid)
  {
    return (String) namesByOid.get(oid);
  }

  public static d0_2 getOid(String name)
  {
    // The name is normalized before lookup, while register stores names unchanged, so a name is
    // found only if it was registered in normalized form.
    return (d0_2) oidsByName.get(NameNormalizer.normalize(name));
  }



  static {
    // Runs when the class loads, so these entries exist before any static lookup.
    register("", RegisteredOids.FIRST_NAMED_OID);
    register("", RegisteredOids.SECOND_NAMED_OID);
    register("", RegisteredOids.THIRD_NAMED_OID);
    register("", RegisteredOids.FOURTH_NAMED_OID);
    register("", RegisteredOids.FIFTH_NAMED_OID);
    register("", RegisteredOids.SIXTH_NAMED_OID);
    register("", RegisteredOids.SEVENTH_NAMED_OID);
    register("", RegisteredOids.EIGHTH_NAMED_OID);
    register("", RegisteredOids.NINTH_NAMED_OID);
    register("", RegisteredOids.TENTH_NAMED_OID);
  }
}
