// Stand-in for the unserved Luban library: false keeps a file as it is.
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
