/*
 * Four int constants that share the upper half 0x7f0f and rise in their lower half from 0x0005 to
 * 0x015a.
 */
package app.res;

final public class ResourceIdsA
{
    public static final int idGroupA = 0x7f0f0005;
    public static final int idGroupB = 0x7f0f00a7;
    public static final int idGroupC = 0x7f0f014e;
    public static final int idGroupD = 0x7f0f015a;
}
