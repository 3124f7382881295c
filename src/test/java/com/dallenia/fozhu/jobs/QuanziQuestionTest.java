package com.dallenia.fozhu.jobs;

import org.junit.Test;

/** J64: a question with its text and answers; an answer opens; 写回答 adds one, listed under the question. */
public class QuanziQuestionTest extends MemberAppTest {

    @Test
    public void aQuestionAndItsAnswers() throws Exception {
        signUp();
        run("tap 自在说", "wait", "tap 刚开始念佛，总是控制不住地想别的事情，请师兄们指点。", "wait");
        assertShows("== QuanziDetailQuestionActivity ==");
        assertShows("| 刚开始念佛，总是控制不住地想别的事情，请师兄们指点。");
        assertShows("1个回答");
        run("tap 妄念来了不理它，把心拉回到佛号上，字字分明，久了自然安住。", "wait");
        assertShows("== QuanziDetailActivity ==");
        assertShows("静安");
        run("back", "tap 写回答", "wait", "type editor 先从每天十分钟开始。");
        String shown = during("tap 发布", "wait");
        assertSaw(shown, "toast: 回答成功");
        run("back", "wait");
        assertShows("== QuanziDetailQuestionActivity ==");
        assertShows("先从每天十分钟开始。");
    }
}
