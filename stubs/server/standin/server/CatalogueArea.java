/* Stand-in for the app's backend (see Main): the sutra catalogue of data.json (base works with their types and texts).
   Catalogue entries go to the app as BaseWork, or as an "official" Work (id 0, base_id = the entry), which the app adds
   to the practice list with AddUserWork. Pages start at 1; an empty page ends the list. */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class CatalogueArea implements Area {

    private static final int PAGE = 10;

    @Override
    public void register(Registry r) {
        r.command(APP_COMMAND.GetOffWork, c -> works(c, c.data.baseWorks, 0));
        r.command(APP_COMMAND.GetOffWork2, this::getOffWork2);
        r.command(APP_COMMAND.GetOffWorkFromCategory, this::getOffWorkFromCategory);
        r.command(APP_COMMAND.GetBaseWork, this::getBaseWork);
        r.command(APP_COMMAND.GetBaseWorkType, this::getBaseWorkType);
        r.command(APP_COMMAND.SearchWork, this::searchWork);
    }

    static ModelProto.Work official(Call c, Data.BaseWork d) {
        Users.Targets t = Users.targets(c.server, c.user());
        ModelProto.Work.Builder b = ModelProto.Work.newBuilder()
                .setBaseId(d.id)
                .setName(d.name)
                .setAlias(d.alias)
                .setReference(d.reference)
                .setProvenance(d.provenance)
                .setBenefit(d.benefit)
                .setContent(d.content)
                .setTotalTarget(t.total)
                .setEverydayTarget(t.everyday)
                .setDedicationVerses(t.dedication);
        if (!d.img.isEmpty()) {
            b.setImg(CommProto.ImgInfo.newBuilder().setImgurl(d.img).setThumbImgurl(d.img));
        }
        return b.build();
    }

    private static <T> List<T> page(List<T> all, int page) {
        int p = Math.max(1, page);
        List<T> out = new ArrayList<>();
        for (int i = (p - 1) * PAGE; i < Math.min(all.size(), p * PAGE); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static List<Data.BaseWork> ofType(Call c, int type) {
        List<Data.BaseWork> out = new ArrayList<>();
        for (Data.BaseWork w : c.data.baseWorks) {
            if (type == 0 || w.type == type) {
                out.add(w);
            }
        }
        return out;
    }

    private static UserResponse.GetWorkRsp works(Call c, List<Data.BaseWork> list, int page) {
        UserResponse.GetWorkRsp.Builder b = UserResponse.GetWorkRsp.newBuilder();
        for (Data.BaseWork d : page == 0 ? list : page(list, page)) {
            b.addWork(official(c, d));
        }
        return b.build();
    }

    /** One catalogue work (work_id, counted as a view), or a page of all of them. */
    private UserResponse.GetWorkRsp getOffWork2(Call c) throws Exception {
        UserRequest.GetOffWork2Req req = c.body(UserRequest.GetOffWork2Req.parser());
        if (req.getWorkId() > 0) {
            Data.BaseWork d = c.data.baseWork(req.getWorkId());
            if (d == null) {
                throw ApiError.notFound("经书不存在");
            }
            c.store.state.views.merge(d.id, 1, Integer::sum);
            c.store.changed();
            return UserResponse.GetWorkRsp.newBuilder().addWork(official(c, d)).build();
        }
        return works(c, c.data.baseWorks, Math.max(1, req.getPage()));
    }

    private UserResponse.GetOffWorkFromCategoryRsp getOffWorkFromCategory(Call c) throws Exception {
        UserRequest.GetOffWorkFromCategoryReq req = c.body(UserRequest.GetOffWorkFromCategoryReq.parser());
        UserResponse.GetOffWorkFromCategoryRsp.Builder b = UserResponse.GetOffWorkFromCategoryRsp.newBuilder();
        for (Data.BaseWork d : page(ofType(c, req.getCategoryId()), req.getPage())) {
            b.addWork(official(c, d));
        }
        return b.build();
    }

    private UserResponse.GetBaseWorkRsp getBaseWork(Call c) throws Exception {
        UserRequest.GetBaseWorkReq req = c.body(UserRequest.GetBaseWorkReq.parser());
        UserResponse.GetBaseWorkRsp.Builder b = UserResponse.GetBaseWorkRsp.newBuilder();
        for (Data.BaseWork d : page(ofType(c, req.getTypeId()), req.getPage())) {
            ModelProto.BaseWork.Builder w = ModelProto.BaseWork.newBuilder()
                    .setId(d.id)
                    .setName(d.name)
                    .setReference(d.reference)
                    .setBenefit(d.benefit)
                    .setContent(d.content)
                    .setViewCnt(c.store.state.views.getOrDefault(d.id, 0));
            if (!d.img.isEmpty()) {
                w.setImg(CommProto.ImgInfo.newBuilder().setImgurl(d.img).setThumbImgurl(d.img));
            }
            b.addBaseWork(w);
        }
        return b.build();
    }

    /** The work types; a type's checksum changes when its works change (the app marks such tabs as new). */
    private UserResponse.GetBaseWorkTypeRsp getBaseWorkType(Call c) {
        UserResponse.GetBaseWorkTypeRsp.Builder b = UserResponse.GetBaseWorkTypeRsp.newBuilder();
        for (Data.WorkType t : c.data.workTypes) {
            StringBuilder sb = new StringBuilder();
            for (Data.BaseWork w : ofType(c, t.id)) {
                sb.append(w.id).append(':').append(w.name).append(':').append(w.content.length()).append(';');
            }
            b.addTypes(ModelProto.WorkType.newBuilder().setId(t.id).setName(t.name)
                    .setChecksum(Store.hash(sb.toString()).substring(0, 16)));
        }
        return b.build();
    }

    /** Catalogue works whose name, alias or text contains the key. */
    private UserResponse.GetWorkRsp searchWork(Call c) throws Exception {
        String key = c.body(UserRequest.SearchWorkReq.parser()).getKey().trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            throw ApiError.bad("请输入搜索内容");
        }
        List<Data.BaseWork> hits = new ArrayList<>();
        for (Data.BaseWork d : c.data.baseWorks) {
            String text = (d.name + " " + d.alias + " " + d.content.replaceAll("<[^>]*>", "")).toLowerCase(Locale.ROOT);
            if (text.contains(key)) {
                hits.add(d);
            }
        }
        return works(c, hits, 0);
    }
}
