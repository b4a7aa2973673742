/*
 * Stand-in server: profiles (simple user info and counts), albums and their items, my items,
 * likes and follows lists, and comments on items with their notices.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import yssproto.CsAlbum;
import yssproto.CsBase;
import yssproto.CsItem;
import yssproto.CsMerchant;
import yssproto.CsNotice;
import yssproto.CsUser;

class ProfileHandlers {

    private final StubServer s;
    /** album id → album (author, title, follow count; total and cover follow the items) */
    final Map<Long, CsBase.Album.Builder> albums = new LinkedHashMap<>();
    /** album id → its item ids, newest first */
    final Map<Long, List<Long>> elements = new LinkedHashMap<>();
    final List<StubSeedProto.ProfileComment.Builder> comments = new ArrayList<>();
    private long nextAlbumId = 1000;
    private long nextCommentId = 1000;

    ProfileHandlers(final StubServer s) {
        this.s = s;
        for (StubSeedProto.ProfileAlbum a : s.seed.getProfileAlbumsList()) {
            albums.put(a.getAlbum().getAlbumId(), a.getAlbum().toBuilder());
            elements.put(a.getAlbum().getAlbumId(), new ArrayList<>(a.getItemIdsList()));
            nextAlbumId = Math.max(nextAlbumId, a.getAlbum().getAlbumId() + 1);
        }
        for (StubSeedProto.ProfileComment c : s.seed.getProfileCommentsList()) {
            comments.add(c.toBuilder());
            nextCommentId = Math.max(nextCommentId, c.getCommentId() + 1);
        }

        s.on(CsUser.GetSimpleUserInfoRequest.class, (req, call) ->
                CsUser.GetSimpleUserInfoResponse.newBuilder().setUser(user(req.getAuthor())).build());
        s.on(CsUser.GetUserCountRequest.class, (req, call) -> {
            int uin = req.getAuthor();
            user(uin);
            return CsUser.GetUserCountResponse.newBuilder()
                    .setAlbumCount(albumsOf(uin).size())
                    .setItemCount(itemsOf(uin, call).size())
                    .setLikeCount(newestFirst(s.feed.likes, uin).size())
                    .setFollowingAlbumCount(followedAlbums(uin, call).size())
                    .setFollowingShopCount(newestFirst(s.feed.merchantFollows, uin).size())
                    .build();
        });

        s.on(CsAlbum.GetAlbumListRequest.class, (req, call) -> {
            List<CsBase.Album> all = new ArrayList<>();
            for (CsBase.Album.Builder a : albumsOf(req.getAuthor())) {
                all.add(s.albumFor(album(a), call));
            }
            CsAlbum.GetAlbumListResponse.Builder res = CsAlbum.GetAlbumListResponse.newBuilder();
            return res.addAllAlbums(StubServer.page(all, req.getPageno())).setMore(StubServer.hasMore(all, req.getPageno())).build();
        });
        s.on(CsAlbum.GetSimpleAlbumListRequest.class, (req, call) -> {
            CsAlbum.GetSimpleAlbumListResponse.Builder res = CsAlbum.GetSimpleAlbumListResponse.newBuilder();
            for (CsBase.Album.Builder a : albumsOf(call.needUser().getInfo().getUin())) {
                res.addAlbums(CsBase.Album.newBuilder().setAlbumId(a.getAlbumId()).setTitle(a.getTitle()));
            }
            return res.build();
        });
        s.on(CsAlbum.CreateAlbumRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            String title = checkTitle(uin, req.getTitle(), 0);
            long id = nextAlbumId++;
            albums.put(id, CsBase.Album.newBuilder().setAlbumId(id).setAuthor(uin).setTitle(title).setFollowCount(0));
            elements.put(id, new ArrayList<>());
            return CsAlbum.CreateAlbumResponse.newBuilder().setAlbumId(id).build();
        });
        s.on(CsAlbum.EditAlbumRequest.class, (req, call) -> {
            CsBase.Album.Builder a = ownAlbum(req.getAlbumId(), call);
            a.setTitle(checkTitle(a.getAuthor(), req.getTitle(), a.getAlbumId()));
            return CsAlbum.EditAlbumResponse.getDefaultInstance();
        });
        s.on(CsAlbum.DelAlbumRequest.class, (req, call) -> {
            ownAlbum(req.getAlbumId(), call);
            albums.remove(req.getAlbumId());
            elements.remove(req.getAlbumId());
            return CsAlbum.DelAlbumResponse.getDefaultInstance();
        });
        s.on(CsAlbum.AddAlbumElementRequest.class, (req, call) -> {
            ownAlbum(req.getAlbumId(), call);
            s.itemFor(req.getElementId(), call);
            List<Long> ids = elements.get(req.getAlbumId());
            if (ids.contains(req.getElementId())) {
                throw new StubServer.Fail(409, "专辑里已有这件单品");
            }
            ids.add(0, req.getElementId());
            return CsAlbum.AddAlbumElementResponse.getDefaultInstance();
        });
        s.on(CsAlbum.DelAlbumElementRequest.class, (req, call) -> {
            ownAlbum(req.getAlbumId(), call);
            if (!elements.get(req.getAlbumId()).remove(req.getElementId())) {
                throw new StubServer.Fail(404, "专辑里没有这件单品");
            }
            return CsAlbum.DelAlbumElementResponse.getDefaultInstance();
        });
        s.on(CsAlbum.GetAlbumElementListRequest.class, (req, call) -> {
            if (!albums.containsKey(req.getAlbumId())) {
                throw new StubServer.Fail(404, "专辑不存在");
            }
            List<CsBase.Item> all = new ArrayList<>();
            for (long id : elements.get(req.getAlbumId())) {
                all.add(s.itemFor(id, call).toBuilder().setAlbumId(req.getAlbumId()).build());
            }
            return CsAlbum.GetAlbumElementListResponse.newBuilder()
                    .addAllItems(StubServer.page(all, req.getPageno())).setMore(StubServer.hasMore(all, req.getPageno())).build();
        });
        s.on(CsItem.GetMyItemListRequest.class, (req, call) -> {
            List<CsBase.Item> all = itemsOf(req.getAuthor(), call);
            return CsItem.GetMyItemListResponse.newBuilder()
                    .addAllItems(StubServer.page(all, req.getPageno())).setMore(StubServer.hasMore(all, req.getPageno())).build();
        });

        s.on(CsItem.GetMyLikeListRequest.class, (req, call) -> {
            List<CsBase.Item> all = new ArrayList<>();
            for (long id : newestFirst(s.feed.likes, req.getAuthor())) {
                all.add(s.itemFor(id, call));
            }
            return CsItem.GetMyLikeListResponse.newBuilder()
                    .addAllItems(StubServer.page(all, req.getPageno())).setMore(StubServer.hasMore(all, req.getPageno())).build();
        });
        s.on(CsAlbum.GetFollowAlbumListRequest.class, (req, call) -> {
            List<CsBase.Album> all = followedAlbums(req.getAuthor(), call);
            return CsAlbum.GetFollowAlbumListResponse.newBuilder()
                    .addAllAlbums(StubServer.page(all, req.getPageno())).setMore(StubServer.hasMore(all, req.getPageno())).build();
        });
        s.on(CsMerchant.GetFollowMerchantListRequest.class, (req, call) -> {
            List<CsBase.Merchant> all = new ArrayList<>();
            for (long id : newestFirst(s.feed.merchantFollows, req.getAuthor())) {
                for (StubSeedProto.MerchantRecord record : s.merchants) {
                    if (record.getMerchant().getMerchantid() == id) {
                        all.add(s.merchantFor(record, call));
                    }
                }
            }
            return CsMerchant.GetFollowMerchantListResponse.newBuilder()
                    .addAllMerchants(StubServer.page(all, req.getPageno())).setMore(StubServer.hasMore(all, req.getPageno())).build();
        });

        s.on(CsNotice.GetCommentListRequest.class, (req, call) -> {
            int me = call.needUser().getInfo().getUin();
            List<CsNotice.CommentListData> all = new ArrayList<>();
            for (CsBase.Item item : itemsOf(me, call)) {
                List<StubSeedProto.ProfileComment.Builder> thread = thread(item.getItemid());
                if (thread.isEmpty()) {
                    continue;
                }
                CsNotice.CommentListData.Builder d = CsNotice.CommentListData.newBuilder()
                        .setMatchItemId(item.getItemid()).setMatchItemName(item.getName())
                        .setMatchItemImage(item.getImageUrl()).setPinName(item.getPlace()).setCount(thread.size())
                        .setNickname(user(thread.get(thread.size() - 1).getAuthor()).getNickname());
                List<Integer> seen = new ArrayList<>();
                for (StubSeedProto.ProfileComment.Builder c : thread) {
                    if (!seen.contains(c.getAuthor())) {
                        seen.add(c.getAuthor());
                        d.addIconUrls(CsNotice.IconUrl.newBuilder().setUsrl(user(c.getAuthor()).getAvatar())
                                .setKeyIconurl(String.valueOf(c.getAuthor())));
                    }
                }
                all.add(d.build());
            }
            return CsNotice.GetCommentListResponse.newBuilder()
                    .addAllComments(StubServer.page(all, req.getPageno())).setMore(StubServer.hasMore(all, req.getPageno())).build();
        });
        s.on(CsNotice.GetAtCommentListRequest.class, (req, call) -> {
            int me = call.needUser().getInfo().getUin();
            Map<Long, CsNotice.AtCommentListData.Builder> byItem = new LinkedHashMap<>();
            for (StubSeedProto.ProfileComment.Builder c : comments) {
                if (c.getAtUin() != me) {
                    continue;
                }
                CsNotice.AtCommentListData.Builder d = byItem.get(c.getItemId());
                if (d == null) {
                    CsBase.Item item = s.itemFor(c.getItemId(), call);
                    d = CsNotice.AtCommentListData.newBuilder().setMatchItemId((int) item.getItemid())
                            .setMatchItemName(item.getName()).setMatchItemImage(item.getImageUrl())
                            .setPinName(item.getPlace());
                    byItem.put(c.getItemId(), d);
                }
                d.addContents(detail(c, me)).setCount(d.getContentsCount()).setNickname(user(c.getAuthor()).getNickname());
            }
            List<CsNotice.AtCommentListData> all = new ArrayList<>();
            for (CsNotice.AtCommentListData.Builder d : byItem.values()) {
                all.add(d.build());
            }
            return CsNotice.GetAtCommentListResponse.newBuilder()
                    .addAllComments(StubServer.page(all, req.getPageno())).setMore(StubServer.hasMore(all, req.getPageno())).build();
        });
        s.on(CsNotice.GetCommentDetailListRequest.class, (req, call) -> {
            int me = call.user == null ? 0 : call.user.getInfo().getUin();
            CsNotice.GetCommentDetailListResponse.Builder res = CsNotice.GetCommentDetailListResponse.newBuilder();
            for (StubSeedProto.ProfileComment.Builder c : thread(req.getItemId())) {
                res.addComments(detail(c, me));
            }
            return res.build();
        });
        s.on(CsNotice.AddCommentRequest.class, (req, call) -> {
            int me = call.needUser().getInfo().getUin();
            s.itemFor(req.getItemId(), call);
            if (req.getContent().trim().isEmpty()) {
                throw new StubServer.Fail(400, "评论内容不能为空");
            }
            if (req.getAtUin() != 0) {
                user(req.getAtUin());
            }
            long id = nextCommentId++;
            comments.add(StubSeedProto.ProfileComment.newBuilder().setCommentId(id).setItemId(req.getItemId())
                    .setAuthor(me).setContent(req.getContent().trim()).setAtUin(req.getAtUin())
                    .setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
            return CsNotice.AddCommentResponse.newBuilder().setCommentId(id).build();
        });
        s.on(CsNotice.DelCommentRequest.class, (req, call) -> {
            int me = call.needUser().getInfo().getUin();
            for (StubSeedProto.ProfileComment.Builder c : comments) {
                if (c.getCommentId() == req.getCommentId()) {
                    if (c.getAuthor() != me) {
                        throw new StubServer.Fail(403, "只能删除自己的评论");
                    }
                    comments.remove(c);
                    return CsNotice.DelCommentResponse.getDefaultInstance();
                }
            }
            throw new StubServer.Fail(404, "评论不存在");
        });
    }

    CsBase.UserInfo user(int uin) {
        StubSeedProto.Account.Builder account = s.accounts.get(uin);
        if (account == null) {
            throw new StubServer.Fail(404, "用户不存在");
        }
        return account.getInfo();
    }

    List<CsBase.Album.Builder> albumsOf(int uin) {
        List<CsBase.Album.Builder> list = new ArrayList<>();
        for (CsBase.Album.Builder a : albums.values()) {
            if (a.getAuthor() == uin) {
                list.add(0, a);
            }
        }
        return list;
    }

    /** The album as the client sees it: total and cover (up to five item pictures) from its items. */
    CsBase.Album album(CsBase.Album.Builder a) {
        List<Long> ids = elements.get(a.getAlbumId());
        StringBuilder cover = new StringBuilder();
        for (int i = 0; i < ids.size() && i < 5; i++) {
            String url = s.items.get(ids.get(i)).getImageUrl();
            // An item without a picture of its own gets the server's placeholder picture.
            cover.append(i == 0 ? "" : ",").append(url.isEmpty() ? "http://127.0.0.1/img/" + ids.get(i) + ".png" : url);
        }
        return a.clone().setTotal(ids.size()).setCover(cover.toString()).build();
    }

    /** Every item in the user's albums, with the album it is in. */
    List<CsBase.Item> itemsOf(int uin, StubServer.Call call) {
        List<CsBase.Item> list = new ArrayList<>();
        for (CsBase.Album.Builder a : albumsOf(uin)) {
            for (long id : elements.get(a.getAlbumId())) {
                list.add(s.itemFor(id, call).toBuilder().setAlbumId(a.getAlbumId()).build());
            }
        }
        return list;
    }

    /** The ids in the user's like or follow set (FeedHandlers), the latest first. */
    private static List<Long> newestFirst(Map<Integer, Set<Long>> sets, int uin) {
        List<Long> ids = new ArrayList<>(sets.getOrDefault(uin, Collections.<Long>emptySet()));
        Collections.reverse(ids);
        return ids;
    }

    private List<CsBase.Album> followedAlbums(int uin, StubServer.Call call) {
        List<CsBase.Album> list = new ArrayList<>();
        for (long id : newestFirst(s.feed.albumFollows, uin)) {
            if (albums.containsKey(id)) {
                list.add(s.albumFor(album(albums.get(id)), call));
            }
        }
        return list;
    }

    private CsBase.Album.Builder ownAlbum(long albumId, StubServer.Call call) {
        CsBase.Album.Builder a = albums.get(albumId);
        if (a == null) {
            throw new StubServer.Fail(404, "专辑不存在");
        }
        if (a.getAuthor() != call.needUser().getInfo().getUin()) {
            throw new StubServer.Fail(403, "只能修改自己的专辑");
        }
        return a;
    }

    private String checkTitle(int uin, String title, long albumId) {
        title = title.trim();
        if (title.isEmpty()) {
            throw new StubServer.Fail(400, "专辑名不能为空");
        }
        for (CsBase.Album.Builder a : albumsOf(uin)) {
            if (a.getAlbumId() != albumId && a.getTitle().equals(title)) {
                throw new StubServer.Fail(409, "已有同名专辑");
            }
        }
        return title;
    }

    private List<StubSeedProto.ProfileComment.Builder> thread(long itemId) {
        List<StubSeedProto.ProfileComment.Builder> list = new ArrayList<>();
        for (StubSeedProto.ProfileComment.Builder c : comments) {
            if (c.getItemId() == itemId) {
                list.add(c);
            }
        }
        return list;
    }

    private CsNotice.CommentDetailsData detail(StubSeedProto.ProfileComment.Builder c, int me) {
        CsBase.UserInfo author = user(c.getAuthor());
        CsNotice.CommentDetailsData.Builder d = CsNotice.CommentDetailsData.newBuilder()
                .setMatchReviewId(c.getCommentId()).setReviewerId(c.getAuthor()).setReviewer(author.getNickname())
                .setReviewerIconUrl(author.getAvatar()).setReviewTime(c.getTime()).setReviewContent(c.getContent())
                .setDeleteCommentFlag(c.getAuthor() == me);
        if (c.getAtUin() != 0) {
            d.addAtnicknames(CsNotice.atmeNicknames.newBuilder().setNicknames(user(c.getAtUin()).getNickname()));
        }
        return d.build();
    }
}
