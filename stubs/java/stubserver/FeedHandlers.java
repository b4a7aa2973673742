/*
 * Stand-in server: the home feed, merchant detail, item search with its filter options, and
 * likes and follows of items, merchants and albums. Likes and follows are kept per user; the
 * StubServer hooks itemFor, merchantFor and albumFor pass every answer through item(), merchant()
 * and album() here, so each answer shows the caller's state and the current counts.
 */
package stubserver;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import yssproto.CsAlbum;
import yssproto.CsBase;
import yssproto.CsFeed;
import yssproto.CsItem;
import yssproto.CsMerchant;

class FeedHandlers {

    /** search answers are not paged as small as the other lists */
    private static final int SEARCH_PAGE_SIZE = 20;

    private final StubServer s;
    /** uin → liked item ids */
    final Map<Integer, Set<Long>> likes = new HashMap<>();
    /** uin → followed merchant ids */
    final Map<Integer, Set<Long>> merchantFollows = new HashMap<>();
    /** uin → followed album ids */
    final Map<Integer, Set<Long>> albumFollows = new HashMap<>();

    FeedHandlers(final StubServer s) {
        this.s = s;
        s.on(CsFeed.GetFeedListRequest.class, (req, call) -> {
            List<StubSeedProto.FeedRecord> all = s.seed.getFeedsList();
            CsFeed.GetFeedListResponse.Builder res = CsFeed.GetFeedListResponse.newBuilder();
            Set<Integer> authors = new LinkedHashSet<>();
            for (StubSeedProto.FeedRecord record : StubServer.page(all, req.getPageno())) {
                CsFeed.Feed.Builder feed = CsFeed.Feed.newBuilder()
                        .setFeedSource(record.getFeedSource()).setFeedTime(record.getFeedTime());
                CsFeed.FeedEntity.Builder entity = CsFeed.FeedEntity.newBuilder().setEntityId(record.getEntityId());
                if (record.getFeedSource() == 3) {
                    CsBase.Album.Builder album = s.profile.albums.get(record.getEntityId());
                    if (album == null) {
                        continue;
                    }
                    res.addAlbums(s.albumFor(s.profile.album(album), call));
                    authors.add(album.getAuthor());
                } else if (record.getFeedSource() == 4) {
                    res.addMerchants(s.merchantFor(merchant(record.getEntityId()), call));
                } else {
                    CsBase.Item item = s.itemFor(record.getEntityId(), call);
                    res.addItems(item);
                    StubSeedProto.MerchantRecord seller = s.merchantOf(item.getItemid());
                    if (seller != null) {
                        // entity type 1: the first append is the merchant that sells the item
                        entity.setEntityType(1);
                        feed.addFeedAppends(CsFeed.FeedEntity.newBuilder().setEntityId(seller.getMerchant().getMerchantid()));
                        res.addMerchants(s.merchantFor(seller, call));
                    } else if (s.accounts.containsKey((int) item.getCreateId())) {
                        CsBase.UserInfo creator = s.accounts.get((int) item.getCreateId()).getInfo();
                        res.addCreators(CsBase.CreatorInfo.newBuilder().setUin(creator.getUin())
                                .setNickname(creator.getNickname()).setAvatar(creator.getAvatar()));
                    }
                }
                res.addFeeds(feed.setFeedEntity(entity));
            }
            for (int uin : authors) {
                if (s.accounts.containsKey(uin)) {
                    res.addUsers(s.accounts.get(uin).getInfo());
                }
            }
            return res.setMore(StubServer.hasMore(all, req.getPageno())).build();
        });
        s.on(CsMerchant.GetMerchantDetailRequest.class, (req, call) -> {
            StubSeedProto.MerchantRecord record = merchant(req.getMerchantId());
            CsMerchant.GetMerchantDetailResponse.Builder res = CsMerchant.GetMerchantDetailResponse.newBuilder()
                    .setMerchant(s.merchantFor(record, call));
            for (long itemId : record.getItemIdsList()) {
                res.addItems(s.itemFor(itemId, call));
            }
            return res.build();
        });
        s.on(CsItem.GetSearchFilterRequest.class, (req, call) ->
                CsItem.GetSearchFilterResponse.newBuilder().setJson(s.attrsJson(true)).build());
        s.on(CsItem.SearchItemRequest.class, (req, call) -> {
            String keyword = req.getKeyword().trim().toLowerCase();
            List<CsBase.Item> found = new ArrayList<>();
            for (long itemId : s.items.keySet()) {
                CsBase.Item item = s.itemFor(itemId, call);
                boolean match = keyword.isEmpty() || item.getName().toLowerCase().contains(keyword)
                        || item.getTitle().toLowerCase().contains(keyword);
                // an option matches the items of the merchants tagged with it
                StubSeedProto.MerchantRecord seller = s.merchantOf(itemId);
                for (CsBase.PairIntInt cond : req.getCondsList()) {
                    if (cond.getV() != 0 && (seller == null || !seller.getTagsList().contains(cond))) {
                        match = false;
                    }
                }
                if (match) {
                    found.add(item);
                }
            }
            return CsItem.SearchItemResponse.newBuilder()
                    .addAllItems(StubServer.page(found, req.getPageno(), SEARCH_PAGE_SIZE))
                    .setMore(StubServer.hasMore(found, req.getPageno(), SEARCH_PAGE_SIZE)).build();
        });
        s.on(CsItem.LikeItemRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            s.itemFor(req.getItemId(), call);
            opera(likes, uin, req.getItemId(), req.getOpera());
            return CsItem.LikeItemResponse.newBuilder().setLikeCount(s.itemFor(req.getItemId(), call).getLikeCount()).build();
        });
        s.on(CsMerchant.FollowMerchantRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            StubSeedProto.MerchantRecord record = merchant(req.getMerchantId());
            opera(merchantFollows, uin, req.getMerchantId(), req.getOpera());
            return CsMerchant.FollowMerchantResponse.newBuilder().setFollowNum(s.merchantFor(record, call).getFollowNum()).build();
        });
        s.on(CsAlbum.FollowAlbumRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            CsBase.Album.Builder album = s.profile.albums.get(req.getAlbumId());
            if (album == null) {
                throw new StubServer.Fail(404, "专辑不存在");
            }
            opera(albumFollows, uin, req.getAlbumId(), req.getOpera());
            return CsAlbum.FollowAlbumResponse.newBuilder()
                    .setFollowCount(s.albumFor(album.build(), call).getFollowCount()).build();
        });
    }

    /** opera 1 adds id to the user's set, 2 removes it. */
    private static void opera(Map<Integer, Set<Long>> sets, int uin, long id, int opera) {
        Set<Long> set = sets.computeIfAbsent(uin, k -> new LinkedHashSet<>());
        if (opera == 1) {
            set.add(id);
        } else if (opera == 2) {
            set.remove(id);
        } else {
            throw new StubServer.Fail(400, "操作类型不正确");
        }
    }

    private static int count(Map<Integer, Set<Long>> sets, long id) {
        int n = 0;
        for (Set<Long> set : sets.values()) {
            if (set.contains(id)) {
                n++;
            }
        }
        return n;
    }

    private static boolean has(Map<Integer, Set<Long>> sets, StubServer.Call call, long id) {
        return call.user != null && sets.getOrDefault(call.user.getInfo().getUin(), new LinkedHashSet<>()).contains(id);
    }

    /** The item with its like count and, only when the caller likes it, is_like set. */
    CsBase.Item item(CsBase.Item item, StubServer.Call call) {
        CsBase.Item.Builder b = item.toBuilder().setLikeCount(item.getLikeCount() + count(likes, item.getItemid()));
        if (has(likes, call, item.getItemid())) {
            b.setIsLike(true);
        } else {
            b.clearIsLike();
        }
        return b.build();
    }

    CsBase.Merchant merchant(CsBase.Merchant merchant, StubServer.Call call) {
        return merchant.toBuilder()
                .setFollowNum(merchant.getFollowNum() + count(merchantFollows, merchant.getMerchantid()))
                .setIsFollow(has(merchantFollows, call, merchant.getMerchantid())).build();
    }

    CsBase.Album album(CsBase.Album album, StubServer.Call call) {
        return album.toBuilder()
                .setFollowCount(album.getFollowCount() + count(albumFollows, album.getAlbumId()))
                .setIsFollow(has(albumFollows, call, album.getAlbumId()) ? 1 : 0).build();
    }

    private StubSeedProto.MerchantRecord merchant(long merchantId) {
        for (StubSeedProto.MerchantRecord record : s.merchants) {
            if (record.getMerchant().getMerchantid() == merchantId) {
                return record;
            }
        }
        throw new StubServer.Fail(404, "商家不存在");
    }
}
