/*
 * Builds a fixed table of layer setups keyed by an integer map type, and serves lookups from it.
 * Static tables beside it convert map types to mode names and image output formats. The
 * constructor reads the device locale's language and the accessToken flag. It then fills one
 * MapPackage for each of types 0, 1, 2, 3, 6 and 8 with three outer lists (mFboList, mDirectList,
 * mSeamlessList), whose entries are ordered lists of MapLayer objects. getMapPackage only reads
 * that map, and nothing is added after construction. The static helpers share no state with
 * instances and index plain arrays directly.
 */
package jp.co.weltalin.android.maps;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The map is private and only read through getMapPackage, but that method returns the stored
 * MapPackage reference itself, so any change a caller makes to its lists is seen by every later
 * lookup of the same type.
 */
public class MapPackageManager {

    /**
     * Mode name per map type, where the position is the type number, so entries must keep this
     * order. "map" sits at positions 0, 2, 3, 7, 8, 9 and 10, so getMapType can only ever return 0
     * for it; the other names appear once each.
     */
    private static String mMode[] = {
        "map", "photo", "map", "map", "indoor-iks", "osm", "map-b1", "map", "map", "map", "map"
    };

    /**
     * Output format per map type, with seven entries, so only indices 0 to 6 are valid; type 1
     * gives "jpeg" and types 0 and 2 to 6 give "png".
     */
    private static String mOutputType[] = {
        "png", "jpeg", "png", "png", "png", "png", "png"
    };

    /**
     * Keyed by MapPackage.mMapType; after construction it holds the keys 0, 1, 2, 3, 6 and 8.
     */
    private HashMap<Integer, MapPackage> mPackageList;

    /**
     * All allocation happens here, so each later lookup is a single hash read. The language test
     * and accessToken together decide the FBO lists of types 0 and 1, while type 8 depends on the
     * language alone.
     */
    public MapPackageManager(Context context, boolean accessToken, boolean maptravel) {
        // Starts empty; every put into it happens further down in this constructor.
        mPackageList = new HashMap<Integer, MapPackage>();

        // Locale.getLanguage gives the lowercase language code without the country, so any Korean
        // locale yields "ko". Every other value, including an empty one, takes the else branches
        // below.
        String language = context.getResources().getConfiguration().locale.getLanguage();

        // Type 0 package. Each of its three outer lists ends with nine positions. Neighbouring
        // positions are filled by adding one ArrayList instance several times, so they share that
        // object, and a change made through one index shows at its neighbours.
        MapPackage packNormal = new MapPackage();
        packNormal.mMapType = 0;
        // The Korean layout is chosen only when accessToken is false; with a token, a Korean
        // locale gets the same lists as every other language.
        if (language.equals("ko") && !accessToken) {
            // 韓国版地図
            ArrayList<MapLayer> fboList;

            // Positions 0 and 1. The 200 entry is a container: its nested layer 10 is held in its
            // mFrameBurrerLayers field, not in the outer list.
            fboList = new ArrayList<MapLayer>();
            MapLayer frame1 = new MapLayer(200);
            frame1.mFrameBurrerLayers.add(new MapLayer(10));
            fboList.add(frame1);
            fboList.add(new MapLayer(11));
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(300));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            // Adding the same object twice fills positions 0 and 1; the new ArrayList assigned
            // next starts a separate object, so the following group does not alias this one.
            packNormal.mFboList.add(fboList);
            packNormal.mFboList.add(fboList);

            // Positions 2 to 6, five additions; same as the first group without layer 300.
            fboList = new ArrayList<MapLayer>();
            frame1 = new MapLayer(200);
            frame1.mFrameBurrerLayers.add(new MapLayer(10));
            fboList.add(frame1);
            fboList.add(new MapLayer(11));
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            packNormal.mFboList.add(fboList);
            packNormal.mFboList.add(fboList);
            packNormal.mFboList.add(fboList);
            packNormal.mFboList.add(fboList);
            packNormal.mFboList.add(fboList);

            // Positions 7 and 8; drops layer 11 as well, giving 2 + 5 + 2 = 9 positions in this
            // branch.
            fboList = new ArrayList<MapLayer>();
            frame1 = new MapLayer(200);
            frame1.mFrameBurrerLayers.add(new MapLayer(10));
            fboList.add(frame1);
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            packNormal.mFboList.add(fboList);
            packNormal.mFboList.add(fboList);

        } else {
            ArrayList<MapLayer> fboList;

            // Positions 0 and 1. With accessToken true the list is 200[0,1], 201[12,4], 11, 100,
            // 5, 14, 401, 103, 2, 15, 101, 102, which is twelve entries. With it false the list is
            // 200[0,1], 11, 100, 5, 401, 103, 2, 300, 15, 101, 102, which is eleven entries,
            // because the 201 container and 14 are left out and 300 is put in.
            fboList = new ArrayList<MapLayer>();
            MapLayer frame1 = new MapLayer(200);
            frame1.mFrameBurrerLayers.add(new MapLayer(0));
            frame1.mFrameBurrerLayers.add(new MapLayer(1));
            fboList.add(frame1);
            if (accessToken) {
                // The 201 container keeps its children in mFrameBurrerFarLayers rather than
                // mFrameBurrerLayers, so code reading it has to look at that field.
                MapLayer frame2 = new MapLayer(201);
                frame2.mFrameBurrerFarLayers.add(new MapLayer(12));
                frame2.mFrameBurrerFarLayers.add(new MapLayer(4));
                fboList.add(frame2);
            }
            fboList.add(new MapLayer(11));
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(5));
            if (accessToken) {
                fboList.add(new MapLayer(14));
            }
            fboList.add(new MapLayer(401));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(2));
            // In this branch layer 300 appears only in this first group, and only without a token.
            if (!accessToken) {
                fboList.add(new MapLayer(300));
            }
            fboList.add(new MapLayer(15));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            // The four groups in this branch add 2, 3, 2 and 2 times, so mFboList again reaches
            // nine positions, the same count as the Korean branch.
            packNormal.mFboList.add(fboList);
            packNormal.mFboList.add(fboList);

            // Positions 2 to 4. The 200 container gains layer 10 ahead of 0 and 1, and 300 is
            // never added here.
            fboList = new ArrayList<MapLayer>();
            MapLayer frame3 = new MapLayer(200);
            frame3.mFrameBurrerLayers.add(new MapLayer(10));
            frame3.mFrameBurrerLayers.add(new MapLayer(0));
            frame3.mFrameBurrerLayers.add(new MapLayer(1));
            fboList.add(frame3);
            if (accessToken) {
                MapLayer frame4 = new MapLayer(201);
                frame4.mFrameBurrerFarLayers.add(new MapLayer(12));
                frame4.mFrameBurrerFarLayers.add(new MapLayer(4));
                fboList.add(frame4);
            }
            fboList.add(new MapLayer(11));
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(5));
            if (accessToken) {
                fboList.add(new MapLayer(14));
            }
            fboList.add(new MapLayer(401));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(2));
            fboList.add(new MapLayer(15));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            packNormal.mFboList.add(fboList);
            packNormal.mFboList.add(fboList);
            packNormal.mFboList.add(fboList);

            // Positions 5 and 6. Layer 1, the 201 container, 5 and 15 are gone, and 14, when
            // present, moves ahead of 100.
            fboList = new ArrayList<MapLayer>();
            MapLayer frame5 = new MapLayer(200);
            frame5.mFrameBurrerLayers.add(new MapLayer(10));
            frame5.mFrameBurrerLayers.add(new MapLayer(0));
            fboList.add(frame5);
            fboList.add(new MapLayer(11));
            if (accessToken) {
                fboList.add(new MapLayer(14));
            }
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(401));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(2));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            packNormal.mFboList.add(fboList);
            packNormal.mFboList.add(fboList);

            // Positions 7 and 8. Layer 11 is dropped and 15 comes back after 2.
            fboList = new ArrayList<MapLayer>();
            MapLayer frame6 = new MapLayer(200);
            frame6.mFrameBurrerLayers.add(new MapLayer(10));
            frame6.mFrameBurrerLayers.add(new MapLayer(0));
            fboList.add(frame6);
            if (accessToken) {
                fboList.add(new MapLayer(14));
            }
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(401));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(2));
            fboList.add(new MapLayer(15));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            packNormal.mFboList.add(fboList);
            packNormal.mFboList.add(fboList);
        }

        // The direct lists contain no 200 or 201 containers, so every layer is a plain flat entry.
        // They do not depend on language or accessToken. This group fills positions 0 and 1.
        ArrayList<MapLayer> directList;
        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(0));
        directList.add(new MapLayer(11));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(1));
        directList.add(new MapLayer(401));
        directList.add(new MapLayer(5));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packNormal.mDirectList.add(directList);
        packNormal.mDirectList.add(directList);

        // Positions 2 to 4; the same as the previous group with 10 inserted right after 0.
        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(0));
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(11));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(1));
        directList.add(new MapLayer(401));
        directList.add(new MapLayer(5));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packNormal.mDirectList.add(directList);
        packNormal.mDirectList.add(directList);
        packNormal.mDirectList.add(directList);

        // Positions 5 and 6; drops 1 and 5.
        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(0));
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(11));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(401));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packNormal.mDirectList.add(directList);
        packNormal.mDirectList.add(directList);

        // Positions 7 and 8; 10 now comes before 0, and 11 is gone.
        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(0));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(401));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packNormal.mDirectList.add(directList);
        packNormal.mDirectList.add(directList);

        // One seamless list fills all nine positions. Types 0, 1, 2, 3 and 8 get identical
        // contents. overList and overFrame are reassigned for each later package, so each package
        // owns separate instances even though their contents match.
        ArrayList<MapLayer> overList;
        overList = new ArrayList<MapLayer>();
        MapLayer overFrame = new MapLayer(200);
        overFrame.mFrameBurrerLayers.add(new MapLayer(10));
        overList.add(overFrame);
        overList.add(new MapLayer(11));
        overList.add(new MapLayer(100));
        overList.add(new MapLayer(103));
        overList.add(new MapLayer(101));
        overList.add(new MapLayer(102));
        packNormal.mSeamlessList.add(overList);
        packNormal.mSeamlessList.add(overList);
        packNormal.mSeamlessList.add(overList);
        packNormal.mSeamlessList.add(overList);
        packNormal.mSeamlessList.add(overList);
        packNormal.mSeamlessList.add(overList);
        packNormal.mSeamlessList.add(overList);
        packNormal.mSeamlessList.add(overList);
        packNormal.mSeamlessList.add(overList);

        // Stored under key 0; getMapPackage also returns this package for types 7 and 11.
        mPackageList.put(packNormal.mMapType, packNormal);

        // Type 1 uses the same language and token rule as type 0 for its FBO lists. Its direct and
        // seamless lists are fixed.
        MapPackage packSatellite = new MapPackage();
        packSatellite.mMapType = 1;
        if (language.equals("ko") && !accessToken) {
            // 韓国版地図
            ArrayList<MapLayer> fboList;

            // Korean positions 0 and 1; unlike type 0, this list has no layer 300, so it matches
            // the next group in contents while being a separate object.
            fboList = new ArrayList<MapLayer>();
            MapLayer frame1 = new MapLayer(200);
            frame1.mFrameBurrerLayers.add(new MapLayer(10));
            fboList.add(frame1);
            fboList.add(new MapLayer(11));
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            packSatellite.mFboList.add(fboList);
            packSatellite.mFboList.add(fboList);

            fboList = new ArrayList<MapLayer>();
            frame1 = new MapLayer(200);
            frame1.mFrameBurrerLayers.add(new MapLayer(10));
            fboList.add(frame1);
            fboList.add(new MapLayer(11));
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            packSatellite.mFboList.add(fboList);
            packSatellite.mFboList.add(fboList);
            packSatellite.mFboList.add(fboList);
            packSatellite.mFboList.add(fboList);
            packSatellite.mFboList.add(fboList);

            fboList = new ArrayList<MapLayer>();
            frame1 = new MapLayer(200);
            frame1.mFrameBurrerLayers.add(new MapLayer(10));
            fboList.add(frame1);
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            packSatellite.mFboList.add(fboList);
            packSatellite.mFboList.add(fboList);

        } else {
            // The non-Korean groups mirror the Korean ones with layer 2 inserted after 103.
            // accessToken changes nothing else in this package.
            ArrayList<MapLayer> fboList;
            fboList = new ArrayList<MapLayer>();
            MapLayer frame1 = new MapLayer(200);
            frame1.mFrameBurrerLayers.add(new MapLayer(10));
            fboList.add(frame1);
            fboList.add(new MapLayer(11));
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(2));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            packSatellite.mFboList.add(fboList);
            packSatellite.mFboList.add(fboList);

            fboList = new ArrayList<MapLayer>();
            MapLayer frame2 = new MapLayer(200);
            frame2.mFrameBurrerLayers.add(new MapLayer(10));
            fboList.add(frame2);
            fboList.add(new MapLayer(11));
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(2));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            packSatellite.mFboList.add(fboList);
            packSatellite.mFboList.add(fboList);
            packSatellite.mFboList.add(fboList);
            packSatellite.mFboList.add(fboList);
            packSatellite.mFboList.add(fboList);

            fboList = new ArrayList<MapLayer>();
            MapLayer frame3 = new MapLayer(200);
            frame3.mFrameBurrerLayers.add(new MapLayer(10));
            fboList.add(frame3);
            fboList.add(new MapLayer(100));
            fboList.add(new MapLayer(103));
            fboList.add(new MapLayer(2));
            fboList.add(new MapLayer(101));
            fboList.add(new MapLayer(102));
            packSatellite.mFboList.add(fboList);
            packSatellite.mFboList.add(fboList);
        }

        // Positions 0 to 6 share this list; positions 7 and 8 get the next one, which lacks 11.
        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(11));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packSatellite.mDirectList.add(directList);
        packSatellite.mDirectList.add(directList);
        packSatellite.mDirectList.add(directList);
        packSatellite.mDirectList.add(directList);
        packSatellite.mDirectList.add(directList);
        packSatellite.mDirectList.add(directList);
        packSatellite.mDirectList.add(directList);

        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packSatellite.mDirectList.add(directList);
        packSatellite.mDirectList.add(directList);

        // Same seamless contents as type 0, added nine times.
        overList = new ArrayList<MapLayer>();
        overFrame = new MapLayer(200);
        overFrame.mFrameBurrerLayers.add(new MapLayer(10));
        overList.add(overFrame);
        overList.add(new MapLayer(11));
        overList.add(new MapLayer(100));
        overList.add(new MapLayer(103));
        overList.add(new MapLayer(101));
        overList.add(new MapLayer(102));
        packSatellite.mSeamlessList.add(overList);
        packSatellite.mSeamlessList.add(overList);
        packSatellite.mSeamlessList.add(overList);
        packSatellite.mSeamlessList.add(overList);
        packSatellite.mSeamlessList.add(overList);
        packSatellite.mSeamlessList.add(overList);
        packSatellite.mSeamlessList.add(overList);
        packSatellite.mSeamlessList.add(overList);
        packSatellite.mSeamlessList.add(overList);

        mPackageList.put(packSatellite.mMapType, packSatellite);

        // Type 2 has no language or token branch. Its lists match the non-Korean type 1 lists,
        // except that the first two FBO groups are merged into one list shared by positions 0 to
        // 6.
        MapPackage packHybrid = new MapPackage();
        packHybrid.mMapType = 2;
        // fboList can be declared again here because the earlier declarations lived inside the if
        // and else blocks that have already closed.
        ArrayList<MapLayer> fboList;
        fboList = new ArrayList<MapLayer>();
        MapLayer frame3 = new MapLayer(200);
        frame3.mFrameBurrerLayers.add(new MapLayer(10));
        fboList.add(frame3);
        fboList.add(new MapLayer(11));
        fboList.add(new MapLayer(100));
        fboList.add(new MapLayer(103));
        fboList.add(new MapLayer(2));
        fboList.add(new MapLayer(101));
        fboList.add(new MapLayer(102));
        packHybrid.mFboList.add(fboList);
        packHybrid.mFboList.add(fboList);
        packHybrid.mFboList.add(fboList);
        packHybrid.mFboList.add(fboList);
        packHybrid.mFboList.add(fboList);
        packHybrid.mFboList.add(fboList);
        packHybrid.mFboList.add(fboList);

        // Positions 7 and 8, without layer 11, bringing mFboList to nine positions.
        fboList = new ArrayList<MapLayer>();
        MapLayer frame4 = new MapLayer(200);
        frame4.mFrameBurrerLayers.add(new MapLayer(10));
        fboList.add(frame4);
        fboList.add(new MapLayer(100));
        fboList.add(new MapLayer(103));
        fboList.add(new MapLayer(2));
        fboList.add(new MapLayer(101));
        fboList.add(new MapLayer(102));
        packHybrid.mFboList.add(fboList);
        packHybrid.mFboList.add(fboList);

        // Seven additions cover positions 0 to 6, and the list below covers 7 and 8.
        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(11));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packHybrid.mDirectList.add(directList);
        packHybrid.mDirectList.add(directList);
        packHybrid.mDirectList.add(directList);
        packHybrid.mDirectList.add(directList);
        packHybrid.mDirectList.add(directList);
        packHybrid.mDirectList.add(directList);
        packHybrid.mDirectList.add(directList);

        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packHybrid.mDirectList.add(directList);
        packHybrid.mDirectList.add(directList);

        overList = new ArrayList<MapLayer>();
        overFrame = new MapLayer(200);
        overFrame.mFrameBurrerLayers.add(new MapLayer(10));
        overList.add(overFrame);
        overList.add(new MapLayer(11));
        overList.add(new MapLayer(100));
        overList.add(new MapLayer(103));
        overList.add(new MapLayer(101));
        overList.add(new MapLayer(102));
        packHybrid.mSeamlessList.add(overList);
        packHybrid.mSeamlessList.add(overList);
        packHybrid.mSeamlessList.add(overList);
        packHybrid.mSeamlessList.add(overList);
        packHybrid.mSeamlessList.add(overList);
        packHybrid.mSeamlessList.add(overList);
        packHybrid.mSeamlessList.add(overList);
        packHybrid.mSeamlessList.add(overList);
        packHybrid.mSeamlessList.add(overList);

        mPackageList.put(packHybrid.mMapType, packHybrid);

        // Type 3 is built the same way whatever the language or token.
        MapPackage packPhoto = new MapPackage();
        packPhoto.mMapType = 3;

        // For mFboList, positions 0 to 4 share this list, 5 and 6 the next one, and 7 and 8 the
        // last one, nine in all. This first list's container holds 10, 0 and 1.
        ArrayList<MapLayer> fboList2 = new ArrayList<MapLayer>();
        MapLayer frame7 = new MapLayer(200);
        frame7.mFrameBurrerLayers.add(new MapLayer(10));
        frame7.mFrameBurrerLayers.add(new MapLayer(0));
        frame7.mFrameBurrerLayers.add(new MapLayer(1));
        fboList2.add(frame7);
        fboList2.add(new MapLayer(11));
        fboList2.add(new MapLayer(100));
        fboList2.add(new MapLayer(5));
        fboList2.add(new MapLayer(103));
        fboList2.add(new MapLayer(2));
        fboList2.add(new MapLayer(101));
        fboList2.add(new MapLayer(102));
        packPhoto.mFboList.add(fboList2);
        packPhoto.mFboList.add(fboList2);
        packPhoto.mFboList.add(fboList2);
        packPhoto.mFboList.add(fboList2);
        packPhoto.mFboList.add(fboList2);

        // Positions 5 and 6: the container loses layer 1, and flat layer 5 is dropped.
        fboList2 = new ArrayList<MapLayer>();
        MapLayer frame8 = new MapLayer(200);
        frame8.mFrameBurrerLayers.add(new MapLayer(10));
        frame8.mFrameBurrerLayers.add(new MapLayer(0));
        fboList2.add(frame8);
        fboList2.add(new MapLayer(11));
        fboList2.add(new MapLayer(100));
        fboList2.add(new MapLayer(103));
        fboList2.add(new MapLayer(2));
        fboList2.add(new MapLayer(101));
        fboList2.add(new MapLayer(102));
        packPhoto.mFboList.add(fboList2);
        packPhoto.mFboList.add(fboList2);

        // Positions 7 and 8: also drops 11.
        fboList2 = new ArrayList<MapLayer>();
        MapLayer frame9 = new MapLayer(200);
        frame9.mFrameBurrerLayers.add(new MapLayer(10));
        frame9.mFrameBurrerLayers.add(new MapLayer(0));
        fboList2.add(frame9);
        fboList2.add(new MapLayer(100));
        fboList2.add(new MapLayer(103));
        fboList2.add(new MapLayer(2));
        fboList2.add(new MapLayer(101));
        fboList2.add(new MapLayer(102));
        packPhoto.mFboList.add(fboList2);
        packPhoto.mFboList.add(fboList2);

        // mDirectList for this type receives seven, two and two additions, which is eleven
        // positions in total. The last two lists have equal contents but are separate objects.
        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(11));
        directList.add(new MapLayer(0));
        directList.add(new MapLayer(1));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(5));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packPhoto.mDirectList.add(directList);
        packPhoto.mDirectList.add(directList);
        packPhoto.mDirectList.add(directList);
        packPhoto.mDirectList.add(directList);
        packPhoto.mDirectList.add(directList);
        packPhoto.mDirectList.add(directList);
        packPhoto.mDirectList.add(directList);

        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(0));
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packPhoto.mDirectList.add(directList);
        packPhoto.mDirectList.add(directList);

        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(0));
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packPhoto.mDirectList.add(directList);
        packPhoto.mDirectList.add(directList);

        // Same seamless contents as types 0 to 2, added nine times.
        overList = new ArrayList<MapLayer>();
        overFrame = new MapLayer(200);
        overFrame.mFrameBurrerLayers.add(new MapLayer(10));
        overList.add(overFrame);
        overList.add(new MapLayer(11));
        overList.add(new MapLayer(100));
        overList.add(new MapLayer(103));
        overList.add(new MapLayer(101));
        overList.add(new MapLayer(102));
        packPhoto.mSeamlessList.add(overList);
        packPhoto.mSeamlessList.add(overList);
        packPhoto.mSeamlessList.add(overList);
        packPhoto.mSeamlessList.add(overList);
        packPhoto.mSeamlessList.add(overList);
        packPhoto.mSeamlessList.add(overList);
        packPhoto.mSeamlessList.add(overList);
        packPhoto.mSeamlessList.add(overList);
        packPhoto.mSeamlessList.add(overList);

        mPackageList.put(packPhoto.mMapType, packPhoto);

        // Type 6 uses one list per outer list, each added nine times, so every position of a given
        // outer list is the same object. No layer 11 appears anywhere in this package.
        MapPackage packDisaster = new MapPackage();
        packDisaster.mMapType = 6;

        // The 200 container holds 0 and 1, and 300 follows among the flat layers, independent of
        // language or token.
        ArrayList<MapLayer> normalFboList2 = new ArrayList<MapLayer>();
        MapLayer normalFrame1 = new MapLayer(200);
        normalFrame1.mFrameBurrerLayers.add(new MapLayer(0));
        normalFrame1.mFrameBurrerLayers.add(new MapLayer(1));
        normalFboList2.add(normalFrame1);
        normalFboList2.add(new MapLayer(100));
        normalFboList2.add(new MapLayer(103));
        normalFboList2.add(new MapLayer(2));
        normalFboList2.add(new MapLayer(300));
        normalFboList2.add(new MapLayer(101));
        normalFboList2.add(new MapLayer(102));
        packDisaster.mFboList.add(normalFboList2);
        packDisaster.mFboList.add(normalFboList2);
        packDisaster.mFboList.add(normalFboList2);
        packDisaster.mFboList.add(normalFboList2);
        packDisaster.mFboList.add(normalFboList2);
        packDisaster.mFboList.add(normalFboList2);
        packDisaster.mFboList.add(normalFboList2);
        packDisaster.mFboList.add(normalFboList2);
        packDisaster.mFboList.add(normalFboList2);

        // A flat list of only 0, 100, 103, 2, 101 and 102, with no containers.
        ArrayList<MapLayer> normalDirectList2 = new ArrayList<MapLayer>();
        normalDirectList2.add(new MapLayer(0));
        normalDirectList2.add(new MapLayer(100));
        normalDirectList2.add(new MapLayer(103));
        normalDirectList2.add(new MapLayer(2));
        normalDirectList2.add(new MapLayer(101));
        normalDirectList2.add(new MapLayer(102));
        packDisaster.mDirectList.add(normalDirectList2);
        packDisaster.mDirectList.add(normalDirectList2);
        packDisaster.mDirectList.add(normalDirectList2);
        packDisaster.mDirectList.add(normalDirectList2);
        packDisaster.mDirectList.add(normalDirectList2);
        packDisaster.mDirectList.add(normalDirectList2);
        packDisaster.mDirectList.add(normalDirectList2);
        packDisaster.mDirectList.add(normalDirectList2);
        packDisaster.mDirectList.add(normalDirectList2);

        // Seamless variant without layer 11, unlike the one shared by types 0 to 3 and 8.
        ArrayList<MapLayer> normalSeamlessList2 = new ArrayList<MapLayer>();
        MapLayer normalSeamlessFrame2 = new MapLayer(200);
        normalSeamlessFrame2.mFrameBurrerLayers.add(new MapLayer(10));
        normalSeamlessList2.add(normalSeamlessFrame2);
        normalSeamlessList2.add(new MapLayer(100));
        normalSeamlessList2.add(new MapLayer(103));
        normalSeamlessList2.add(new MapLayer(101));
        normalSeamlessList2.add(new MapLayer(102));
        packDisaster.mSeamlessList.add(normalSeamlessList2);
        packDisaster.mSeamlessList.add(normalSeamlessList2);
        packDisaster.mSeamlessList.add(normalSeamlessList2);
        packDisaster.mSeamlessList.add(normalSeamlessList2);
        packDisaster.mSeamlessList.add(normalSeamlessList2);
        packDisaster.mSeamlessList.add(normalSeamlessList2);
        packDisaster.mSeamlessList.add(normalSeamlessList2);
        packDisaster.mSeamlessList.add(normalSeamlessList2);
        packDisaster.mSeamlessList.add(normalSeamlessList2);

        mPackageList.put(packDisaster.mMapType, packDisaster);

        // Type 8 branches on language only; accessToken is not consulted. The non-Korean lists
        // therefore always include the 201 container and layer 14, which type 0 adds only when a
        // token is present.
        MapPackage packIndoor = new MapPackage();
        packIndoor.mMapType = 8;
        if (language.equals("ko")) {
            // 韓国版地図
            ArrayList<MapLayer> fboList5;

            // Korean positions 0 and 1 include 300. Positions 2 to 4 and 5 to 6 are built as two
            // separate lists with equal contents, and positions 7 and 8 drop 11.
            fboList5 = new ArrayList<MapLayer>();
            MapLayer frame10 = new MapLayer(200);
            frame10.mFrameBurrerLayers.add(new MapLayer(10));
            fboList5.add(frame10);
            fboList5.add(new MapLayer(11));
            fboList5.add(new MapLayer(100));
            fboList5.add(new MapLayer(103));
            fboList5.add(new MapLayer(300));
            fboList5.add(new MapLayer(101));
            fboList5.add(new MapLayer(102));
            packIndoor.mFboList.add(fboList5);
            packIndoor.mFboList.add(fboList5);

            fboList5 = new ArrayList<MapLayer>();
            frame10 = new MapLayer(200);
            frame10.mFrameBurrerLayers.add(new MapLayer(10));
            fboList5.add(frame10);
            fboList5.add(new MapLayer(11));
            fboList5.add(new MapLayer(100));
            fboList5.add(new MapLayer(103));
            fboList5.add(new MapLayer(101));
            fboList5.add(new MapLayer(102));
            packIndoor.mFboList.add(fboList5);
            packIndoor.mFboList.add(fboList5);
            packIndoor.mFboList.add(fboList5);

            fboList5 = new ArrayList<MapLayer>();
            frame10 = new MapLayer(200);
            frame10.mFrameBurrerLayers.add(new MapLayer(10));
            fboList5.add(frame10);
            fboList5.add(new MapLayer(11));
            fboList5.add(new MapLayer(100));
            fboList5.add(new MapLayer(103));
            fboList5.add(new MapLayer(101));
            fboList5.add(new MapLayer(102));
            packIndoor.mFboList.add(fboList5);
            packIndoor.mFboList.add(fboList5);

            fboList5 = new ArrayList<MapLayer>();
            frame10 = new MapLayer(200);
            frame10.mFrameBurrerLayers.add(new MapLayer(10));
            fboList5.add(frame10);
            fboList5.add(new MapLayer(100));
            fboList5.add(new MapLayer(103));
            fboList5.add(new MapLayer(101));
            fboList5.add(new MapLayer(102));
            packIndoor.mFboList.add(fboList5);
            packIndoor.mFboList.add(fboList5);

        } else {
            // Positions 0 and 1. Here the 200 container holds 1 before 0, the reverse of the other
            // packages. It is followed by the 201 container with 12 and 4, and the list carries
            // 300 as well as 14 and 15.
            ArrayList<MapLayer> fboList3 = new ArrayList<MapLayer>();
            MapLayer frame11 = new MapLayer(200);
            frame11.mFrameBurrerLayers.add(new MapLayer(1));
            frame11.mFrameBurrerLayers.add(new MapLayer(0));
            fboList3.add(frame11);
            MapLayer frame12 = new MapLayer(201);
            frame12.mFrameBurrerFarLayers.add(new MapLayer(12));
            frame12.mFrameBurrerFarLayers.add(new MapLayer(4));
            fboList3.add(frame12);
            fboList3.add(new MapLayer(11));
            fboList3.add(new MapLayer(100));
            fboList3.add(new MapLayer(5));
            fboList3.add(new MapLayer(14));
            fboList3.add(new MapLayer(401));
            fboList3.add(new MapLayer(103));
            fboList3.add(new MapLayer(2));
            fboList3.add(new MapLayer(300));
            fboList3.add(new MapLayer(15));
            fboList3.add(new MapLayer(101));
            fboList3.add(new MapLayer(102));
            packIndoor.mFboList.add(fboList3);
            packIndoor.mFboList.add(fboList3);

            // Positions 2 to 4: the container holds 10, 0 and 1, and the 201 container, 5 and 300
            // are dropped.
            fboList3 = new ArrayList<MapLayer>();
            MapLayer frame13 = new MapLayer(200);
            frame13.mFrameBurrerLayers.add(new MapLayer(10));
            frame13.mFrameBurrerLayers.add(new MapLayer(0));
            frame13.mFrameBurrerLayers.add(new MapLayer(1));
            fboList3.add(frame13);
            fboList3.add(new MapLayer(11));
            fboList3.add(new MapLayer(100));
            fboList3.add(new MapLayer(14));
            fboList3.add(new MapLayer(401));
            fboList3.add(new MapLayer(103));
            fboList3.add(new MapLayer(2));
            fboList3.add(new MapLayer(15));
            fboList3.add(new MapLayer(101));
            fboList3.add(new MapLayer(102));
            packIndoor.mFboList.add(fboList3);
            packIndoor.mFboList.add(fboList3);
            packIndoor.mFboList.add(fboList3);

            // Positions 5 and 6: the container loses 1, 15 is dropped, and 14 moves ahead of 100.
            fboList3 = new ArrayList<MapLayer>();
            MapLayer frame14 = new MapLayer(200);
            frame14.mFrameBurrerLayers.add(new MapLayer(10));
            frame14.mFrameBurrerLayers.add(new MapLayer(0));
            fboList3.add(frame14);
            fboList3.add(new MapLayer(11));
            fboList3.add(new MapLayer(14));
            fboList3.add(new MapLayer(100));
            fboList3.add(new MapLayer(401));
            fboList3.add(new MapLayer(103));
            fboList3.add(new MapLayer(2));
            fboList3.add(new MapLayer(101));
            fboList3.add(new MapLayer(102));
            packIndoor.mFboList.add(fboList3);
            packIndoor.mFboList.add(fboList3);

            // Positions 7 and 8: 11 is dropped and 15 returns after 2.
            fboList3 = new ArrayList<MapLayer>();
            MapLayer frame15 = new MapLayer(200);
            frame15.mFrameBurrerLayers.add(new MapLayer(10));
            frame15.mFrameBurrerLayers.add(new MapLayer(0));
            fboList3.add(frame15);
            fboList3.add(new MapLayer(14));
            fboList3.add(new MapLayer(100));
            fboList3.add(new MapLayer(401));
            fboList3.add(new MapLayer(103));
            fboList3.add(new MapLayer(2));
            fboList3.add(new MapLayer(15));
            fboList3.add(new MapLayer(101));
            fboList3.add(new MapLayer(102));
            packIndoor.mFboList.add(fboList3);
            packIndoor.mFboList.add(fboList3);

        }

        // Type 8 direct lists start with 11 ahead of 0 or 10, unlike type 0. The groups add 2, 3,
        // 2 and 2 times for nine positions, and the last group drops 11.
        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(11));
        directList.add(new MapLayer(0));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(1));
        directList.add(new MapLayer(401));
        directList.add(new MapLayer(5));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packIndoor.mDirectList.add(directList);
        packIndoor.mDirectList.add(directList);

        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(11));
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(0));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(1));
        directList.add(new MapLayer(401));
        directList.add(new MapLayer(5));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packIndoor.mDirectList.add(directList);
        packIndoor.mDirectList.add(directList);
        packIndoor.mDirectList.add(directList);

        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(11));
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(0));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(401));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packIndoor.mDirectList.add(directList);
        packIndoor.mDirectList.add(directList);

        directList = new ArrayList<MapLayer>();
        directList.add(new MapLayer(10));
        directList.add(new MapLayer(0));
        directList.add(new MapLayer(100));
        directList.add(new MapLayer(401));
        directList.add(new MapLayer(103));
        directList.add(new MapLayer(2));
        directList.add(new MapLayer(101));
        directList.add(new MapLayer(102));
        packIndoor.mDirectList.add(directList);
        packIndoor.mDirectList.add(directList);

        // Same seamless contents as types 0 to 3, nine additions.
        overList = new ArrayList<MapLayer>();
        overFrame = new MapLayer(200);
        overFrame.mFrameBurrerLayers.add(new MapLayer(10));
        overList.add(overFrame);
        overList.add(new MapLayer(11));
        overList.add(new MapLayer(100));
        overList.add(new MapLayer(103));
        overList.add(new MapLayer(101));
        overList.add(new MapLayer(102));
        packIndoor.mSeamlessList.add(overList);
        packIndoor.mSeamlessList.add(overList);
        packIndoor.mSeamlessList.add(overList);
        packIndoor.mSeamlessList.add(overList);
        packIndoor.mSeamlessList.add(overList);
        packIndoor.mSeamlessList.add(overList);
        packIndoor.mSeamlessList.add(overList);
        packIndoor.mSeamlessList.add(overList);
        packIndoor.mSeamlessList.add(overList);

        // This is the last put, leaving six packages in the map.
        mPackageList.put(packIndoor.mMapType, packIndoor);
    }

    /**
     * HashMap.get returns null for any type without a package, such as 4, 5, 9, 10 or a negative
     * value, so callers must check the result. For example, getMapPackage(5) returns null, while
     * getMapPackage(7) is rewritten to 0 and returns the type 0 package.
     */
    public MapPackage getMapPackage(int mapType) {
        // types 7 and 11 use the package of type 0
        if (mapType == 7 ||
                mapType == 11) {
            mapType = 0;
        }
        // The int is autoboxed to an Integer key, which matches the keys stored from mMapType.
        return mPackageList.get(mapType);
    }

    /**
     * Reads the array directly, so a type below 0 or above 10 throws
     * ArrayIndexOutOfBoundsException; 11 is outside the array even though getMapPackage accepts
     * it. For example, mapTypeToMode(6) returns "map-b1".
     */
    public static String mapTypeToMode(int type) {
        return mMode[type];
    }

    /**
     * A linear search that returns the first index whose name equals mode. For example, "osm" is
     * compared at indices 0 to 5 and gives 5, while "map" matches at the first step and gives 0.
     * Passing mapTypeToMode(t) back in therefore returns t only for types whose name occurs once.
     */
    public static int getMapType(String mode) {
        int length = mMode.length;
        for (int i = 0; i < length; i++) {
            // mode is the receiver of equals, so a null mode throws NullPointerException here.
            if (mode.equals(mMode[i])) {
                return i;
            }
        }
        // Returned when no name matches, including for case variants such as "MAP", because equals
        // is case-sensitive.
        return -1;
    }

    /**
     * Reads the array directly, so only types 0 to 6 are valid. Types 7 to 10 are past the end of
     * the array and throw ArrayIndexOutOfBoundsException.
     */
    public static String mapOutputType(int type) {
        return mOutputType[type];
    }
}
