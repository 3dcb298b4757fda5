/*
 * Loads map meshes on a background thread and clears released meshes on a second thread, and works
 * out which grid cells a view frustum covers: 1024-unit cells for the near view and 4096-unit
 * upper cells for the far view. requestMesh pushes onto a shared list and wakes the manager
 * thread. That thread takes the lowest mesh type first, starts it, and pauses once
 * MAX_LOADING_COUNT loads are in flight until a load callback frees a slot. The update methods
 * first fill a delete list from the previous cell list and then rebuild that list; readers get
 * copies. stopThread has to be called to end both threads.
 */
package jp.co.weltalin.android.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import jp.co.weltalin.android.maps.graphics.GFrustum;
import jp.co.weltalin.android.maps.graphics.GRectD;

public class MeshManager implements Runnable {
    /**
     * Limit on loads in flight; run pauses on loadWaitLock once mLoadingCount reaches it.
     */
    private static final byte MAX_LOADING_COUNT  = 8;
    /**
     * Raised by the manager thread after starting a load and lowered by loadEnd from the load
     * callbacks, both while holding loadWaitLock.
     */
    private volatile int mLoadingCount = 0;
    private MeshReleaseThread mReleaseThread = null;
    
    /**
     * Pending load requests; the list's own lock covers single add or remove calls, and run also
     * holds it across sort, get and remove so those steps act as one.
     */
    private List<Mesh> requestStack = Collections.synchronizedList(new ArrayList<Mesh>(20));
    /**
     * The manager thread waits here while no request is pending; requestMesh and stopThread notify
     * it.
     */
    private final Object stackWaitLock = new Object();          //!< 待受中マネージャスレッドのロックオブジェクト
    /**
     * The manager thread waits here while the load limit is reached; loadEnd and stopThread notify
     * it.
     */
    private final Object loadWaitLock  = new Object();          //!< 待受中マネージャスレッドのロックオブジェクト
    
    private GL20VectorRenderer mRenderer = null;
    private Thread  mMeshManagerThred = null;
    /**
     * Checked by run before and after each wait, so a wake-up from stopThread ends the loop
     * instead of taking another request.
     */
    private boolean mStopThread = false;

    //モジュールの使い回し
    private GRectD mHitCheckRectFloat = new GRectD();

    // 外部参照可能
    private ArrayList<MeshPosition> mMeshPositions = new ArrayList<MeshPosition>();
    /**
     * Cells from the previous mMeshPositions that removeOldMesh found outside the frustum or too
     * far away; emptied at the start of each pass.
     */
    private ArrayList<MeshPosition> mDeleteMeshPositions = new ArrayList<MeshPosition>();

    // 外部参照可能の上描画用変数
    private ArrayList<MeshPosition> mUpperMeshPositions = new ArrayList<MeshPosition>();
    /**
     * Upper cells at the current scale that removeOldMeshUpper found outside the frustum or too
     * near; emptied at the start of each pass.
     */
    private ArrayList<MeshPosition> mDeleteUpperMeshPositions = new ArrayList<MeshPosition>();
    
    // マネージャ内部で使用するリスト用比較オブジェクト
    private MeshComparator mMeshComparator = new MeshComparator();
    
    //-----------------------------------
    // コンストラクタ
    //-----------------------------------
    public MeshManager(){
        // Both threads start in the constructor, so requests and releases are accepted as soon as
        // the object exists.
        mMeshManagerThred = new Thread(this);
        mMeshManagerThred.setName("MeshManagerThread");
        mMeshManagerThred.start();

        mReleaseThread = new MeshReleaseThread();
        mReleaseThread.start();
    }

    //スレッドを停止する(アプリ終了前に呼ぶこと)
    public void stopThread(){
        // Sets the flag before notifying both locks, so the manager thread wakes from either wait,
        // sees the flag and leaves its loop; join then waits for it before the release thread is
        // stopped.
        mStopThread = true;
        synchronized (stackWaitLock) {
            stackWaitLock.notify();
        }
        synchronized (loadWaitLock) {
            loadWaitLock.notify();
        }

        try {
            mMeshManagerThred.join();
        } catch (InterruptedException e) {
            DebugLog.printStackTrace(e);
        }
        mMeshManagerThred = null;

        mReleaseThread.stopThread();
        mReleaseThread = null;
    }

    //リクエストスタックからメッシュを除去する
    public boolean removeRequest(Mesh mesh){
        // Returns true only if the mesh was still pending; a mesh that run has already taken is
        // not affected.
        return requestStack.remove(mesh);
    }

    //メッシュをロードリクエストスタックに追加する
    public void requestMesh(Mesh mesh){
        // The notify happens under stackWaitLock, the lock run holds while it checks for an empty
        // list and waits.
        requestStack.add(mesh);
        synchronized (stackWaitLock) {
            if(requestStack.size() > 0)
                stackWaitLock.notify();
        }
    }

    // 強制クリア要求
    public void releaseMesh(Mesh mesh){
        // The mesh is marked before it is queued, so it already carries the release mark when the
        // release thread takes it.
        mesh.setRelease();
        mReleaseThread.add(mesh);
    }
    //ロード完了コールバック
    public void onLoadComplete(){
        // Complete, canceled and error all end in loadEnd, so every finished load frees one slot
        // under the limit.
        loadEnd();
    }
    //ロードキャンセルコールバック
    public void onLoadCanceled(){
        loadEnd();
    }
    //ロード失敗コールバック
    public void onLoadError(){
        loadEnd();
    }
    
    private String meshstr(Mesh mesh){
        return "type:" + mesh.getMeshType() + " x:" + mesh.getIdX() + " y:" + mesh.getIdY();
    }

    //ロード終了
    private void loadEnd(){
        // Lowers the count and notifies under the lock that run waits on, which lets the manager
        // thread take the next request.
        synchronized (loadWaitLock) {
            --mLoadingCount;
            loadWaitLock.notify();
        }
    }
    
    //メッシュロードスレッド
    @Override
    public void run(){
        try {
            for(;;){

                synchronized (stackWaitLock) {
                    if(requestStack.size() == 0 && !mStopThread)
                        stackWaitLock.wait();
                }

                if(mStopThread)break;

                // リクエストを取り出す(ソート後の先頭)
                Mesh mesh = null;
                // Sorting by mesh type before taking index 0 serves the lowest type first;
                // Collections.sort is stable, so equal types keep request order. For example,
                // pending types [3, 1, 3] give the type-1 mesh first.
                synchronized(requestStack){
                    if(requestStack.size() > 0){
                        Collections.sort(requestStack, mMeshComparator);
                        mesh = requestStack.get(0);
                        requestStack.remove(0);
                    }
                }

                // Only a mesh still in state NEW is started and counted; any other mesh taken from
                // the list is dropped without a load.
                if(mesh != null && mesh.getState() == Thread.State.NEW){
                    //-----------------------------------
                    //  メッシュのロードを開始する
                    //-----------------------------------
                    mesh.loadHttpBlock();
                    synchronized (loadWaitLock) {
                        ++mLoadingCount;
                    }
                }

                //メッシュが最大数読み込まれているなら待ち
                synchronized (loadWaitLock) {
                    // With 8 loads in flight the thread waits here until loadEnd or stopThread
                    // notifies it.
                    if(mLoadingCount >= MAX_LOADING_COUNT && !mStopThread) {
                        loadWaitLock.wait();
                    }
                }

                if(mStopThread)break;
            }
        } catch (Exception e) {
            // Any exception ends the loop and so ends the manager thread.
            DebugLog.printStackTrace(e);
        }
    }
    
    /**
     * The copy is made under the list's lock, so callers can iterate it while the cell lists are
     * being rebuilt.
     */
    public ArrayList<MeshPosition> getMeshPositionsByCopy(){
        synchronized(mMeshPositions){
            return new ArrayList<MeshPosition>(mMeshPositions);
        }
    }
    public ArrayList<MeshPosition> getDeleteMeshPositionsByCopy(){
        synchronized(mDeleteMeshPositions){
            return new ArrayList<MeshPosition>(mDeleteMeshPositions);
        }
    }

    public ArrayList<MeshPosition> getUpperMeshPositionsByCopy(){
        synchronized(mUpperMeshPositions){
            return new ArrayList<MeshPosition>(mUpperMeshPositions);
        }
    }
    public ArrayList<MeshPosition> getDeleteUpperMeshPositionsByCopy(){
        synchronized(mDeleteUpperMeshPositions){
            return new ArrayList<MeshPosition>(mDeleteUpperMeshPositions);
        }
    }

    /**
     * The order is required: removeOldMesh reads the previous mMeshPositions, which
     * addNewMeshPositions then clears and refills.
     */
    public void updateCurrentMeshPositions(GFrustum frustum, DoublePoint currentWorldCenterPos, int z){
        removeOldMesh(frustum, currentWorldCenterPos, z);
        addNewMeshPositions(frustum, currentWorldCenterPos, z);
    }

    public void updateCurrentFarMeshPositions(GFrustum frustum, DoublePoint currentWorldCenterPos, int z){
        removeOldMeshUpper(frustum, currentWorldCenterPos, z);
        addNewMeshPositionsFar(frustum, currentWorldCenterPos, z);
    }

    /**
     * Each previous near cell is rebuilt as a rectangle relative to the view center and tested
     * against the frustum. For example, idX 2, idY 3 and center (2500, 3000) give (-452, 72) to
     * (572, 1096).
     */
    protected int removeOldMesh(GFrustum frustum, DoublePoint currentWorldCenterPos, int z){
        synchronized(mDeleteMeshPositions){
            mDeleteMeshPositions.clear();
        }

        // remove old mesh
        int num = mMeshPositions.size();
        for(int i=0; i<num; i++){
            MeshPosition pos = mMeshPositions.get(i);
            int idX = pos.mRawIdX;
            int idY = pos.mIdY;
            mHitCheckRectFloat.clear();
            mHitCheckRectFloat.set(idX * 1024 - currentWorldCenterPos.x, idY * 1024 - currentWorldCenterPos.y);
            mHitCheckRectFloat.set((idX+1) * 1024 - currentWorldCenterPos.x, (idY+1) * 1024 - currentWorldCenterPos.y);
            boolean isStillInFrustum = frustum.hitCheck(mHitCheckRectFloat);

            if(!isStillInFrustum){
                // 視錐台内になくても、現在のZとの差が1のメッシュは削除しない
                isStillInFrustum = Math.abs(pos.mScale - z) == 1;
                if(isStillInFrustum)
                    continue;
            }
            // Cells outside the frustum are always listed for deletion; when Conf.DISTANCE_CULL is
            // on, cells inside it that frustum.isFar reports are listed as well.
            if(!isStillInFrustum){
                // 視錐台内にない
                synchronized(mDeleteMeshPositions){
                    mDeleteMeshPositions.add(pos);
                }
            } else if(Conf.DISTANCE_CULL){
                // 視点から遠すぎるメッシュは表示しない
                if(frustum.isFar(mHitCheckRectFloat)){
                    // 視点から遠すぎる
                    synchronized(mDeleteMeshPositions){
                        mDeleteMeshPositions.add(pos);
                    }
                }
            }
        }

        // Every path returns 0; the result is left in mDeleteMeshPositions.
        return 0;
    }

    /**
     * Only upper cells whose scale equals z are tested, using 4096-unit cells; cells at any other
     * scale are never put on the delete list.
     */
    protected void removeOldMeshUpper(GFrustum frustum, DoublePoint currentWorldCenterPos, int z){
        synchronized(mDeleteUpperMeshPositions){
            mDeleteUpperMeshPositions.clear();
        }

        // remove old mesh
        int num = mUpperMeshPositions.size();
        for(int i=0; i<num; i++){
            MeshPosition pos = mUpperMeshPositions.get(i);
            if(pos.mScale != z)
                continue;

            int idX = pos.mRawIdX;
            int idY = pos.mIdY;
            mHitCheckRectFloat.clear();
            mHitCheckRectFloat.set(idX * 4096.0F - currentWorldCenterPos.x, idY * 4096.0F - currentWorldCenterPos.y);
            mHitCheckRectFloat.set((idX+1) * 4096.0F - currentWorldCenterPos.x, (idY+1) * 4096.0F - currentWorldCenterPos.y);
            boolean old = !frustum.hitCheck(mHitCheckRectFloat);

            if(old){
                // 視錐台内にない
                synchronized(mDeleteUpperMeshPositions){
                    mDeleteUpperMeshPositions.add(pos);
                }
            } else if(Conf.DISTANCE_CULL){
                // 視点に近すぎる上位メッシュは表示しない
                if(frustum.isNear(mHitCheckRectFloat)){
                    // 視点に近すぎる
                    synchronized(mDeleteUpperMeshPositions){
                        mDeleteUpperMeshPositions.add(pos);
                    }
                }
            }

        }
    }

    /**
     * Rebuilds the near list from the frustum's circumscribed near rectangle, as world coordinates
     * divided into 1024-unit cells.
     */
    private void addNewMeshPositions(GFrustum frustum, DoublePoint currentWorldCenterPos, int z) {
        synchronized (mMeshPositions) {
            mMeshPositions.clear();
        }

        // add new mesh
        GRectD rectd = frustum.getCircumscribedRectWorldNear();    // xl, yl, xh, yh floating point

        double xl = rectd.getMinX();
        double xh = rectd.getMaxX();
        double yl = rectd.getMinY();
        double yh = rectd.getMaxY();

        // The index range gets one extra cell on each side, with truncation toward zero. For
        // example, xl 2500 and xh 5000 give idX from 1 to 5.
        int idX = (int) (xl / 1024.0) - 1;// XL -> idX : index
        int startIdY = (int) (yl / 1024.0) - 1;// YL -> idY : index
        int xIdxMax = (int) (xh / 1024.0) + 1;// XH -> idX : index
        int yIdxMax = (int) (yh / 1024.0) + 1;// YH -> idY : index
        double initialY = startIdY * 1024; // convert idY to real yl
        double x = idX * 1024; // convert idX to real xl
        double y = initialY; // convert idY to real yl

        // Each step of the outer loop moves x one cell right and resets y to the bottom row, so
        // every column is scanned from startIdY.
        for(; idX <= xIdxMax; idX++, x += 1024.0, y = initialY) {
            for(int idY = startIdY; idY <= yIdxMax; idY++, y += 1024.0) {

                mHitCheckRectFloat.clear();
                // The hit test uses coordinates relative to the view center, while the stored
                // rectangle below is in absolute world coordinates.
                mHitCheckRectFloat.set(x - currentWorldCenterPos.x, y - currentWorldCenterPos.y);
                mHitCheckRectFloat.set(x + 1024.0 - currentWorldCenterPos.x, y + 1024.0 - currentWorldCenterPos.y);

                boolean isInFrostum = frustum.hitCheck(mHitCheckRectFloat);
                if(!isInFrostum){
                    // 視錐台内にない
                    continue;
                }else if(Conf.DISTANCE_CULL){
                    // 視点から遠すぎるメッシュは表示しない
                    if(frustum.isFar(mHitCheckRectFloat)){
                        // 視点から遠すぎる
                        continue;
                    }
                }

                // 視錐台内にあるので追加する
                GRectD rect = new GRectD();
                rect.set(x, y);
                rect.set(x + 1024.0, y + 1024.0);

                synchronized(mMeshPositions){
                    // The cell is recorded with z as its scale; the MeshPosition constructor
                    // derives the mapped x index from idX and z.
                    mMeshPositions.add(new MeshPosition(idX, idY, z, rect));
                }
            }
        }
    }


    /**
     * Rebuilds the upper list from the far circumscribed rectangle using 4096-unit cells, with an
     * extra cell only on the high side. For example, xl 9000 and xh 20000 give idX from 2 to 5.
     */
    private void addNewMeshPositionsFar(GFrustum frustum, DoublePoint currentWorldCenterPos, int z) {
        // スレッドセーフ
        synchronized (mUpperMeshPositions) {
            mUpperMeshPositions.clear();
        }

        // add new mesh
        GRectD rectd = new GRectD();
        frustum.getCircumscribedRectWorldFar(rectd);    // xl, yl, xh, yh floating point

        double xl = rectd.getMinX();
        double xh = rectd.getMaxX();
        double yl = rectd.getMinY();
        double yh = rectd.getMaxY();

        // 極遠上位メッシュ用変数の準備
        int idX = (int) (xl / 4096.0); // XL -> idX : index
        int startIdY = (int) (yl / 4096.0); // YL -> idY : index
        int xIdxMax = (int) (xh / 4096.0) + 1; // XH -> idX : index
        int yIdxMax = (int) (yh / 4096.0) + 1; // YH -> idY : index
        double initialY = startIdY * 4096; // convert idY to real yl
        double x = idX * 4096; // convert idX to real xl
        double y = initialY; // convert idY to real yl

        for(; idX <= xIdxMax; idX++, x += 4096.0, y = initialY) {
            // y is advanced by 4096 inside the body on each of the three paths (outside, too near,
            // added), not in the loop header, so it moves one row per idY.
            for(int idY = startIdY; idY <= yIdxMax; idY++) {

                mHitCheckRectFloat.clear();
                mHitCheckRectFloat.set(x - currentWorldCenterPos.x, y - currentWorldCenterPos.y);
                mHitCheckRectFloat.set(x + 4096.0 - currentWorldCenterPos.x, y + 4096.0 - currentWorldCenterPos.y);
                boolean isInFrustum = frustum.hitCheck(mHitCheckRectFloat);

                // 視錐台内にない
                if(!isInFrustum){
                    y += 4096.0;
                    continue;
                }else if(Conf.DISTANCE_CULL){
                    // 視点に近すぎる上位メッシュは表示しない
                    if(frustum.isNear(mHitCheckRectFloat)){
                        // 視点に近すぎる
                        y += 4096.0;
                        continue;
                    }
                }

                GRectD meshRect = new GRectD();
                meshRect.set(x, y);
                meshRect.set(x + 4096.0, y + 4096.0);

                // スレッドセーフ
                synchronized(mUpperMeshPositions){
                    mUpperMeshPositions.add(new MeshPosition(idX, idY, z, meshRect));
                    y += 4096.0;
                }
            }
        }
    }


    // マネージャ内部で使用するリスト用比較オブジェクト
    private class MeshComparator implements Comparator<Mesh>{
        /**
         * Orders meshes by ascending mesh type by subtracting the two types.
         */
        @Override
        public int compare(Mesh left, Mesh right) {
            return left.getMeshType() - right.getMeshType();
        }
    }

    /**
     * Consumer thread for released meshes: take blocks until a mesh is queued, and a mesh whose
     * clear fails is put back on the queue.
     */
    public class MeshReleaseThread extends Thread {

        private LinkedBlockingQueue<Mesh> mReleaseMeshList = new LinkedBlockingQueue<Mesh>();
        /**
         * Holds at most the mesh that just failed to clear before it is moved back to the tail of
         * the queue.
         */
        private ArrayList<Mesh> mRetryMeshList = new ArrayList<Mesh>();
        private boolean bStop = false;

        public MeshReleaseThread(){
            super("MeshReleaseThread");
        }

        public void add(Mesh mesh){
            mReleaseMeshList.add(mesh);
        }

        /**
         * The dummy mesh is taken after bStop is set, so the loop skips clearing it and exits;
         * both lists are emptied only after join returns.
         */
        public void stopThread(){
            bStop = true;
            mReleaseMeshList.add(new Mesh()); // take()の待ちを解除するためのダミー
            try {
                this.join();
            } catch (InterruptedException e) {
                DebugLog.printStackTrace(e);
            }
            mReleaseMeshList.clear();
            mRetryMeshList.clear();
        }

        @Override
        public void run(){
            while(!bStop){
                try {
                    // Blocks while the queue is empty; the dummy from stopThread is what ends this
                    // wait at shutdown.
                    Mesh mesh = mReleaseMeshList.take();

                    if(!bStop){
                        //-----------------------------------
                        //  メッシュのクリア
                        //-----------------------------------
                        if(!mesh.clear()){
                            //クリアに失敗したら再トライ
                            mRetryMeshList.add(mesh);
                        }
                        // The failed mesh goes to the tail of the queue, behind meshes already
                        // waiting, so it is tried again only after them.
                        mReleaseMeshList.addAll(mRetryMeshList);
                        mRetryMeshList.clear();
                    }
                } catch (Exception e) {
                    DebugLog.printStackTrace(e);
                }
            }
        }

    }
}
