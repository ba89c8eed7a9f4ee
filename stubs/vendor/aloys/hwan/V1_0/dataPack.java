// Stand-in for the vendor hardware service's argument record (vendor.aloys.hwan@1.0 dataPack):
// one int and one string value.
package vendor.aloys.hwan.V1_0;

public final class dataPack {
    public int iVal;
    public String sVal = "";
}
