/*
 * Holds a message with three int fields, each paired with a presence bit in zzb. The static
 * setters x, y and z write a field and mark it present. One shared default instance is built when
 * the class loads and is registered with c53. Method u answers the base class's requests by
 * operation code.
 */
package d.c.b.a.h.a;

public final class xn extends c53<xn, wn> implements i63 {
    private static final xn zzh;
    // Presence bits for the three int fields
    private int zzb;
    private int zze;
    private int zzf;
    private int zzg;

    public static wn v() {
        return (wn) zzh.n();
    }

    public static xn w() {
        return zzh;
    }

    public static void x(xn message, int value) {
        // Bit 1 marks zze as set, so a stored zero still counts as present.
        message.zzb |= 1;
        message.zze = value;
    }

    public static void y(xn message, int value) {
        // Bit 2 marks zzf, which keeps the three flags independent within one int.
        message.zzb |= 2;
        message.zzf = value;
    }

    public static void z(xn message, int value) {
        message.zzb |= 4;
        message.zzg = value;
    }

    // Answers the message runtime's requests, selected by operation code
    @Override
    public final Object u(int methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke) {
            case 1:
                return Byte.valueOf((byte) 1);
            case 3:
                return new q63(zzh, "", new Object[]{"", "", "", ""});
            case 4:
                return new xn();
            case 5:
                return new wn(null);
            case 6:
                return zzh;
            default:
                // Any code not listed, including 2, yields null.
                return null;
        }
    }

    static {
        zzh = new xn();
        // The instance must be created first, since registration receives it.
        c53.s(xn.class, zzh);
    }
}
