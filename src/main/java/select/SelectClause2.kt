package select

/**
 * A clause typed by input P and output Q, with no members.
 */
interface SelectClause2<in P, out Q>
