// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonPrimitive;

/**
 * CommonAPI：图片上传（也经 /iSport/rest/v1/upload/image 到达）。
 */
public final class CommonRoutes {

    private CommonRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        // multipart/form-data 的 uploadFile 部分，或整个请求体
        b.post("v1/upload/image", r -> {
            byte[] bytes = r.isMultipart() ? r.part("uploadFile") : r.raw;
            if (bytes == null || bytes.length == 0) {
                return Reply.fail("上传的文件为空");
            }
            long id = store.addFile(bytes);
            return Reply.ok("上传成功", new JsonPrimitive("/files/" + id + ".jpg"));
        });
    }
}
