/*
 * Loads positions from the repository and passes a filtered list to the use-case callback.
 * executeUseCase hands the repository an anonymous callback. A failure becomes an error with an
 * empty message. On success the returned list is walked, and entries with an empty POSITION_ID are
 * dropped unless includeUnSpecified is set. The result wraps the filtered list, with last fixed to
 * true and totalCount equal to the filtered size. The repository is fixed at construction and
 * cannot be null.
 */
package me.obteno.io.architecture.data.position.usecase;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources.ResourceIds;

import me.obteno.io.IOApp;
import me.obteno.io.architecture.UseCase;
import me.obteno.io.architecture.data.source.CommonDataSource;
import me.obteno.io.architecture.data.source.CommonRepository;
import me.obteno.io.net.data.PositionData;

public class GetPositionsV2 extends UseCase<GetPositionsV2.RequestValues, GetPositionsV2.ResponseValue> {
    @Override
    public void executeUseCase(RequestValues requestValues) {
        repository.loadPositions(requestValues.getParams(), new CommonDataSource.LoadPositionsCallback() {
            @Override
            public void onError() {
                // The error carries no detail, so the caller always receives an empty string as
                // the message.
                getUseCaseCallback().onError("");
            }

            @Override
            public void onPositionsLoaded(List positions) {
                List<PositionData> positionFiltered = new ArrayList<>();
                // Positions without an id are dropped, or kept as the "unspecified" entry with id "0"
                for(PositionData positionData: (List<PositionData>)positions){
                    // The entry objects from the repository are changed in place, so any other
                    // holder of them sees id "0". Example: ids "", "5", "" with includeUnSpecified
                    // true give three entries, both empty ones rewritten to "0"; with it false
                    // only "5" is kept.
                    if(requestValues.includeUnSpecified && positionData.POSITION_ID.isEmpty()){
                        positionData.POSITION_ID = "0";
                        positionData.POSITION_NAME = IOApp.getInstance().getString(ResourceIds.unspecified_position);
                        positionFiltered.add(positionData);
                    } else {
                        if(!positionData.POSITION_ID.isEmpty()) {
                            positionFiltered.add(positionData);
                        }
                    }
                }

                // The whole filtered list is sent in one response, so last is always true and
                // totalCount counts entries after filtering, not what the repository returned.
                getUseCaseCallback().onSuccess(new ResponseValue(positionFiltered, true, positionFiltered.size()));
            }

        });
    }

    private final CommonRepository repository;

    public GetPositionsV2(@NonNull CommonRepository commonRepository) {
        // checkNotNull throws NullPointerException with this message on null, so repository is
        // never null once the object exists.
        this.repository = Preconditions.checkNotNull(commonRepository, "commonRepository cannot be null");
    }

    public static final class RequestValues implements UseCase.RequestValues{
        boolean includeUnSpecified;

        public RequestValues() {
            this.includeUnSpecified = true;
        }
        public RequestValues(boolean includeUnSpecified) {
            this.includeUnSpecified = includeUnSpecified;
        }

        /**
         * A new empty map is built on every call, so the repository receives no filter parameters
         * from this request.
         */
        public HashMap getParams(){
            return new HashMap();
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{
        private final List<PositionData> positions;
        private final boolean last;
        private final int totalCount;

        public ResponseValue(List positions, boolean last, int totalCount) {
            this.positions = positions;
            this.last = last;
            this.totalCount = totalCount;
        }

        public List getPositions(){return this.positions;}
    }
}
