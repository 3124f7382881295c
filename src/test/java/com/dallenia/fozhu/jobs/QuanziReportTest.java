package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J67: a member reports a post: 其他 needs their own text; the report reaches the server. */
public class QuanziReportTest extends MemberAppTest {

    @Test
    public void aPostIsReported() throws Exception {
        signUp();
        run("tap 自在说", "wait", "tap jubao", "tap 举报", "tap 其他");
        String shown = during("tap 提交");
        assertSaw(shown, "toast: 请输入举报内容");
        run("type custom_jubao 内容重复");
        shown = during("tap 提交", "wait");
        assertSaw(shown, "toast: 举报成功");
        assertTrue(serverState(), serverState().contains("内容重复"));
    }
}
