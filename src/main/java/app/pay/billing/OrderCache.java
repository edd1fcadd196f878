/*
 * Remembers which purchase tokens have already been verified by keeping their MD5 hashes in memory
 * and as a comma-separated list in the file named by Cons.order_file_name. The single INSTANCE
 * reads the file once, when the class is first used. recordOrder adds a hash and rewrites the
 * whole file, and hasOrder checks whether a hash is present.
 */
package app.pay.billing;

import app.common.util.ResourceUtil;

import com.dorraro.knight.utils.Cons;
import com.dorraro.knight.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

public class OrderCache {
    public List<String> md5s;
    public static final OrderCache INSTANCE = new OrderCache();

    public OrderCache() {
        md5s = new ArrayList<>();
        try {
            // Any exception while reading or splitting is printed, and the cache keeps whatever
            // marks were added before it.
            String markStrs = ResourceUtil.readFile(Cons.order_file_name);
            if (markStrs != null && markStrs.length() > 0) {
                String[] markArray = markStrs.split(",");
                if (markArray != null && markArray.length > 0) {
                    for (String mark : markArray) {
                        md5s.add(mark);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void recordOrder(String token) {
        String mark = Md5Util.getMD5(token);
        if (md5s == null) {
            md5s = new ArrayList<>();
        }
        // A token that is already recorded returns early, so the file is rewritten only when a new
        // hash is added.
        if (md5s.contains(mark)) {
            return;
        }
        md5s.add(mark);
        try {
            String markStrs = "";
            for (String md5 : md5s) {
                if (md5 != null && md5.length() > 0) {
                    if (markStrs.length() > 0) {
                        markStrs += ",";
                    }
                    markStrs += md5;
                }
            }
            // When no non-empty hash is present nothing is written, which leaves the existing file
            // untouched.
            if (markStrs.length() > 0) {
                try{
                    ResourceUtil.writeFile(markStrs, Cons.order_file_name);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasOrder(String token) {
        if (md5s == null) {
            return false;
        }
        String mark = Md5Util.getMD5(token);
        if (md5s.contains(mark)) {
            return true;
        }
        return false;
    }
}
