/*
 * Presenter for a medical policy screen. It reads an insured-people bean and a full policy from
 * its arguments, opens the pending-payments and incidents screens, and uploads a payment
 * certificate image through PolicyService, which is created with this presenter. In handle,
 * certificate success or error responses become showSuccess or showError on the view, while
 * connection and service errors go to onRegistrationError. Other events are ignored.
 */
package app.policy.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.policies.full.AFullPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPeopleBean;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.payment.PendingPaymentsActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.presenter.PolicyService;
import app.util2.ImageLoader;

// MedicalPolicyPresenter 类，用于处理与医疗保险相关的操作
public class MedicalPolicyPresenter extends EventSubscriber {

    private MedicalPolicyView view;
    private PolicyService helper;

    /**
     * Both fields stay null if their keys are missing from the arguments.
     */
    private AFullPolicy policy = null;
    private InsuredPeopleBean bean;

    // 事件处理方法，处理不同的事件类型
    @Override
    public void handle(Object source, Object event) {

        // Certificate events are matched in one chain, and the error check below runs separately.
        if (event instanceof PolicyService.PaymentCertificateSuccess) {
            // 处理上传保险凭证成功的事件
            PolicyService.PaymentCertificateSuccess success = (PolicyService.PaymentCertificateSuccess) event;
            InfoResponse response = success.getResponse();
            view.showSuccess(response.getMessageTitle(), response.getMessage());

        } else if (event instanceof PolicyService.PaymentCertificateError) {
            // 处理上传保险凭证失败的事件
            PolicyService.PaymentCertificateError error = (PolicyService.PaymentCertificateError) event;
            InfoResponse response = error.getResponse();
            view.showError(response.getMessageTitle(), response.getMessage());

        }

        // The cast means both error types must be ErrorEvent subtypes.
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            // 处理连接错误或服务错误事件
            ErrorEvent error = (ErrorEvent) event;
            view.onRegistrationError(error);

        }

    }

    // 定义 MedicalPolicyView 接口，包含显示成功和错误信息的方法
    public interface MedicalPolicyView extends PresenterView {
        void showSuccess(String title, String message);
        void showError(String title, String message);
    }

    // 构造函数，接收视图和参数
    public MedicalPolicyPresenter(MedicalPolicyView view, Bundle args) {
        super();
        this.view = view;
        helper = new PolicyService(view.getContext(), this);

        if (args.containsKey("bean")) {
            bean = (InsuredPeopleBean) args.getSerializable("bean");
        }

        // args must not be null. The "policy" value must be an AFullPolicy, or the cast throws.
        if (args.containsKey("policy")) {
            policy = (AFullPolicy) args.getSerializable("policy");
        }
    }

    // 获取被保险人信息
    public InsuredPeopleBean getBean() {
        return bean;
    }

    // 打开待支付页面
    public void openPendingPayments() {
        Intent intent = new Intent(view.getContext(), PendingPaymentsActivity.class);
        // The policy is null here when the arguments had no "policy" entry.
        intent.putExtra("policy", policy);
        view.getContext().startActivity(intent);
    }

    // 打开事故信息页面
    public void openIncidents(InsuredPeopleBean bean) {
        Intent intent = new Intent(view.getContext(), MyIncidentsActivity.class);
        // The intent carries only the "medical" tab extra.
        intent.putExtra("tab", "medical");
        view.getContext().startActivity(intent);
    }

    // 上传图片
    public void uploadImage(String policyId, String certificateId, Bitmap bitmap, String imageName) {

        if (bitmap == null) return;
        if (imageName == null) return;

        // Uppercasing makes "xray.jpg" match as "XRAY.JPG".
        imageName = imageName.toUpperCase();

        Bitmap.CompressFormat format = null;
        // This is a substring test with JPG/JPEG checked first: "PNG_TO_JPG" gives JPEG.
        if (imageName.contains("JPG") || imageName.contains("JPEG")) {
            format = Bitmap.CompressFormat.JPEG;
        } else if (imageName.contains("PNG")) {
            format = Bitmap.CompressFormat.PNG;
        }
        // An unknown type such as "GIF" returns without uploading or notifying the view.
        if (format == null) return;

        String encodedImage = ImageLoader.encodeBitmapToBase64(bitmap, format, 90);
        // The upload carries the certificate id along with the policy id and the Base64 image
        // string.
        helper.putImagePolicyCertificate(policyId, certificateId, encodedImage);

    }


}
