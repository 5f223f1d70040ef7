/*
 * Submits a new report built from a template, choosing between a multipart upload and a plain
 * parameter map. RequestValues gathers every existing image and file on the report's blocks into
 * multipart parts, and records each missing file and each caught error to AnalysisLegacy. If any
 * part exists, the use case sends NET-encoded parameters with the parts, deletes uploaded
 * cache-folder files, and then reports success. Otherwise it sends raw parameters only. DATA comes
 * from each block's toResult(false), and the report is identified by LGRG_ID and TMPL_ID instead
 * of a report id.
 */
package me.obteno.io.architecture.legoreport.detail.domain.usecase;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

import common.CacheFileUtils;
import formatting.FormatUtils;
import logging.AppLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import me.obteno.io.architecture.UseCase;
import me.obteno.io.architecture.data.source.LGRDataSource;
import me.obteno.io.architecture.data.source.LGRRepository;
import me.obteno.io.net.IORestClient;
import me.obteno.io.net.NET;
import me.obteno.io.net.data.AttachFileData;
import me.obteno.io.net.data.LegoReport;
import me.obteno.io.net.data.LegoReportBlock;
import me.obteno.io.net.data.LegoReportBlockSubCheckList;
import me.obteno.io.net.data.ReportResult;
import me.obteno.io.shared.workplace.AttachImageData;
import me.obteno.io.util.AnalysisLegacy;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadLegoReport extends UseCase<UploadLegoReport.RequestValues, UploadLegoReport.ResponseValue> {

    private final LGRRepository repository;

    @Inject
    public UploadLegoReport(@NonNull LGRRepository repository) {
        super();
        // A null repository fails here with a NullPointerException carrying this message instead
        // of failing later inside executeUseCase.
        this.repository = Preconditions.checkNotNull(repository, "repository cannot be null");
    }

    @Override
    public void executeUseCase(final RequestValues values) {
        // The parts list is built once for this check and again as the upload argument, so files
        // are tested and logged twice. When no attachment survives, the report goes out through
        // the plain branch.
        if(values.getMultiParts().size() > 0) {
            repository.uploadLegoReportWithFiles(values.toNetworkParams(), values.getMultiParts(), new LGRDataSource.UploadLegoReportCallback() {
                @Override
                public void onSuccess() {
                    //첨부 파일이 캐시 전용폴더에 있다면 삭제
                    for(LegoReportBlock block : values.report.CPNT_LIST){

                        if ("0802".equals(block.CPNT_TYPE)) {
                            if(block.files != null && !block.files.isEmpty()) {

                                for (AttachFileData file: block.files) {
                                    // A null path is skipped before contains is called. Only 0802
                                    // attachments stored under the cache folder marker are
                                    // deleted, and only after the server accepted the upload.
                                    if(file.ATTACH_FILE != null && file.ATTACH_FILE.contains("me.obteno.io.sss/cache_shopl")) {

                                        CacheFileUtils.deleteFile(file.ATTACH_FILE);
                                    }
                                }
                            }
                        }
                    }

                    // Success is reported only after the cleanup loop has finished.
                    getUseCaseCallback().onSuccess(new ResponseValue());
                }

                @Override
                public void onError(String message) {
                    // The failure message is passed on unchanged, and cached files are kept so the
                    // same report can be sent again.
                    getUseCaseCallback().onError(message);
                }
            });
        } else {
            // Without attachments, the map from toParams goes out with raw values and no multipart
            // body.
            repository.uploadLegoReport(values.toParams(), new LGRDataSource.UploadLegoReportCallback() {
                @Override
                public void onSuccess() {
                    getUseCaseCallback().onSuccess(new ResponseValue());
                }

                @Override
                public void onError(String message) {
                    getUseCaseCallback().onError(message);
                }
            });
        }
    }

    /**
     * 리포트 업로드 요청 값
     * IMG : IMG_LIST, FILE : FILE_LIST
     */
    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Every builder method walks report.CPNT_LIST, so the report and its block list must not
         * be null.
         */
        public final LegoReport report;
        public final String title, workplaceId;

        public RequestValues(LegoReport report, String workplaceId, String title) {

            this.report = report;
            this.workplaceId = workplaceId;
            this.title = title;
        }

        /**
         * 첨부된 이미지와 파일 중 존재하는 것들을 MultipartBody.Part의 리스트로 생성한다.
         * 없는 파일과 오류는 AnalysisLegacy로 기록한다.
         * */
        public List<MultipartBody.Part> getMultiParts() {

            List<MultipartBody.Part> parts = new ArrayList<>();
            // The total is only written to the debug log and places no cap on the upload size.
            long totalSize = 0;

            for (LegoReportBlock block : this.report.CPNT_LIST) {
                // Images on blocks of type 0801 come from block.images and are sent as IMG_LIST
                // parts.
                if ("0801".equals(block.CPNT_TYPE)) {
                        if (block.images != null && !block.images.isEmpty()) {

                            for (AttachImageData data : block.images) {
                                try {
                                    // The File is created inside the try, so a null ATTACH_IMG
                                    // throws a NullPointerException here that is caught below
                                    // instead of ending the whole loop.
                                    File file = new File(data.ATTACH_IMG);
                                    if (file.exists()) {
                                        AppLogger.debug("file.getTotalSpace() : " + file.length());
                                        // Only files that exist add their length. The filename in
                                        // the part is URL-encoded as UTF-8, so report 1.png is
                                        // sent as report+1.png.
                                        totalSize += file.length();

                                        // create RequestBody instance from file
                                        RequestBody requestFile =
                                                RequestBody.create(MultipartBody.FORM, file);
                                        // MultipartBody.Part is used to send also the actual file name
                                        parts.add(MultipartBody.Part.createFormData("IMG_LIST", URLEncoder.encode(file.getName(), "utf-8"), requestFile));
                                    } else {
                                        // A missing image is recorded with its full path under the
                                        // FILE log type and is left out of the upload.
                                        AnalysisLegacy.log(AnalysisLegacy.LogType.FILE, "image not exist : " + data.ATTACH_IMG);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    // This is the checked exception that URLEncoder.encode
                                    // declares. The item is recorded, logged and skipped.
                                    AnalysisLegacy.log(AnalysisLegacy.LogType.FILE, e.toString());
                                    AppLogger.error(e);
                                } catch (NullPointerException e) {
                                    // A NullPointerException, for example from a null path, drops
                                    // only this image and is recorded the same way as an encoding
                                    // error.
                                    AnalysisLegacy.log(AnalysisLegacy.LogType.FILE, e.toString());
                                    AppLogger.error(e);
                                }
                            }
                        }
                } else if ("0501".equals(block.CPNT_TYPE)) {
                        // Blocks of type 0501 hold their images on each check-list entry, and
                        // these also go out as IMG_LIST parts. Their sizes are not counted in
                        // totalSize.
                        for (LegoReportBlockSubCheckList sub : block.CHECK_LIST) {
                            if (sub.images != null && !sub.images.isEmpty()) {
                                for (AttachImageData data : sub.images) {
                                    try {
                                        File file = new File(data.ATTACH_IMG);
                                        if (file.exists()) {
                                            // create RequestBody instance from file
                                            RequestBody requestFile =
                                                    RequestBody.create(MultipartBody.FORM, file);
                                            // MultipartBody.Part is used to send also the actual file name
                                            parts.add(MultipartBody.Part.createFormData("IMG_LIST", URLEncoder.encode(file.getName(), "utf-8"), requestFile));
                                        } else {
                                            // A missing check-list image is recorded with its path
                                            // and skipped, as for block images.
                                            AnalysisLegacy.log(AnalysisLegacy.LogType.FILE, "image not exist : " + data.ATTACH_IMG);
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        AnalysisLegacy.log(AnalysisLegacy.LogType.FILE, e.toString());
                                        AppLogger.error(e);
                                    } catch (NullPointerException e) {
                                        AnalysisLegacy.log(AnalysisLegacy.LogType.FILE, e.toString());
                                        AppLogger.error(e);
                                    }
                                }
                            }
                        }
                } else if ("0802".equals(block.CPNT_TYPE)) {
                        // Blocks of type 0802 supply attached files, sent under the FILE_LIST form
                        // name.
                        if (block.files != null && !block.files.isEmpty()) {

                            for (AttachFileData data : block.files) {
                                try {
                                    File file = new File(data.ATTACH_FILE);
                                    if (file.exists()) {
                                        AppLogger.debug("file.getTotalSpace() : " + file.length());
                                        totalSize += file.length();

                                        // create RequestBody instance from file
                                        RequestBody requestFile =
                                                RequestBody.create(MultipartBody.FORM, file);
                                        // MultipartBody.Part is used to send also the actual file name
                                        parts.add(MultipartBody.Part.createFormData("FILE_LIST", URLEncoder.encode(file.getName(), "utf-8"), requestFile));
                                    } else {
                                        // A missing file is logged with the prefix "file not
                                        // exist" rather than "image not exist", so the two cases
                                        // can be told apart in the records.
                                        AnalysisLegacy.log(AnalysisLegacy.LogType.FILE, "file not exist : " + data.ATTACH_FILE);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    AnalysisLegacy.log(AnalysisLegacy.LogType.FILE, e.toString());
                                    AppLogger.error(e);
                                } catch (NullPointerException e) {
                                    // A null ATTACH_FILE ends up here, so that entry is skipped
                                    // and the remaining files are still sent.
                                    AnalysisLegacy.log(AnalysisLegacy.LogType.FILE, e.toString());
                                    AppLogger.error(e);
                                }
                            }
                        }
                }
            }

            AppLogger.debug("UploadLegoReport getImageMultiParts count : " + parts.size());
            // Logs the part count and the formatted byte total summed above.
            AppLogger.debug("UploadLegoReport totalSize : " + FormatUtils.formatFileSize(totalSize, true));

            return parts;
        }

        public HashMap toNetworkParams() {

            // Begins with the map from IORestClient.createParams, and each added value passes
            // through NET.encode.
            final HashMap params = IORestClient.createParams();
            // LGRG_ID and TMPL_ID are always put, while the title and workplace id below are added
            // only when non-empty.
            params.put("LGRG_ID", NET.encode(this.report.LGRG_ID));
            params.put("TMPL_ID", NET.encode(this.report.TMPL_ID));

            // TextUtils.isEmpty treats null and the empty string alike, so neither adds the key.
            if (!TextUtils.isEmpty(this.title))
                params.put("REPORT_TITLE", NET.encode(this.title));

            if (!TextUtils.isEmpty(this.workplaceId))
                params.put("WORKPLACE_ID", NET.encode(this.workplaceId));

            ReportResult reportResult = new ReportResult();

            for (LegoReportBlock block : this.report.CPNT_LIST) {

                // This passes false where UpdateLegoReport passes true. A null result drops that
                // block from DATA, so four blocks with one null give three entries.
                ReportResult.Result result = block.toResult(false);
                if(result != null) {
                    reportResult.CPNT_LIST.add(result);
                }
            }

            // The results are serialized once, logged, and then encoded under DATA.
            final String data = reportResult.toJString();
            AppLogger.debug("UploadLegoReport RequestValues data : " + data);

            //모든 값은 NET.encode를 거쳐 전달
            params.put("DATA", NET.encode(data));
            // STATUS_ID is present only when the report has status info.
            if(this.report.REPORT_STATUS_INFO != null)
                params.put("STATUS_ID", NET.encode(this.report.REPORT_STATUS_INFO.getLabelId()));

            return params;
        }

        public HashMap toParams() {

            // A bare HashMap with raw values, used when there are no attachments. Both ids are put
            // even if null.
            final HashMap params = new HashMap<>();
            params.put("LGRG_ID", this.report.LGRG_ID);
            params.put("TMPL_ID", this.report.TMPL_ID);

            if (!TextUtils.isEmpty(this.title))
                params.put("REPORT_TITLE", this.title);

            if (!TextUtils.isEmpty(this.workplaceId))
                params.put("WORKPLACE_ID", this.workplaceId);


            ReportResult reportResult = new ReportResult();

            for (LegoReportBlock block : this.report.CPNT_LIST) {

                // This uses the same false flag as toNetworkParams, so both branches carry
                // identical DATA apart from encoding.
                ReportResult.Result result = block.toResult(false);
                if(result != null) {
                    reportResult.CPNT_LIST.add(result);
                }
            }

            final String data = reportResult.toJString();
            AppLogger.debug("UploadLegoReport RequestValues data : " + data);

            params.put("DATA", data);
            // Without status info the STATUS_ID key is simply absent from the map.
            if(this.report.REPORT_STATUS_INFO != null)
                params.put("STATUS_ID", this.report.REPORT_STATUS_INFO.getLabelId());

            return params;
        }
    }

    /**
     * Holds no fields; the callback reaching onSuccess is the only outcome.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        public ResponseValue() {
        }
    }
}
