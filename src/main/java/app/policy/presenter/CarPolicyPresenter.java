/*
 * Presenter for a car policy screen. It reads an insured-property bean and a full policy from its
 * arguments, opens the pending-payments and incidents screens, and uploads a payment certificate
 * image through PolicyService. The service is built with this presenter as its second argument.
 * handle turns certificate success or error responses into showSuccess or showError on the view,
 * and forwards connection and service errors to onRegistrationError. Any other event is ignored.
 */
package app.policy.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.policies.full.AFullPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPropertiesBean;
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

/**
 * Presenter（表示器）：
 * 该类作为MVP模式的一部分，负责处理业务逻辑并与数据服务进行交互，
 * 同时将结果返回给视图（Activity）。
 */
public class CarPolicyPresenter extends EventSubscriber {
    // 视图接口，用于与 Activity 进行交互
    private CarPolicyView view;

    // 辅助服务，用于执行与保险相关的请求
    private PolicyService helper;

    // 存储被保险财产信息的 Bean 和完整保单
    private InsuredPropertiesBean bean = null;
    /**
     * Both fields stay null when the arguments lack the matching key.
     */
    private AFullPolicy policy = null;

    /**
     * 事件处理方法：
     * 处理从服务返回的各种事件，例如上传证书成功或失败事件。
     */
    @Override
    public void handle(Object o, Object e) {
        // Certificate outcomes are checked in one chain, and connection or service errors in a
        // separate check that follows it.
        if (e instanceof PolicyService.PaymentCertificateSuccess) { // 上传证书成功事件
            PolicyService.PaymentCertificateSuccess success = (PolicyService.PaymentCertificateSuccess) e;
            InfoResponse response = success.getResponse();
            // 显示成功信息
            view.showSuccess(response.getMessageTitle(), response.getMessage());
        } else if (e instanceof PolicyService.PaymentCertificateError) { // 上传证书失败事件
            PolicyService.PaymentCertificateError error = (PolicyService.PaymentCertificateError) e;
            InfoResponse response = error.getResponse();
            // 显示错误信息
            view.showError(response.getMessageTitle(), response.getMessage());
        }

        // 处理连接错误和服务错误事件
        if (e instanceof ConnectionError || e instanceof ServiceError) {
            // Both error types are cast to ErrorEvent, so each must be a subtype of it or this
            // cast throws.
            ErrorEvent error = (ErrorEvent) e;
            view.onRegistrationError(error);
        }
    }

    /**
     * 定义 CarPolicyView 接口：
     * 用于与视图（Activity）进行交互的方法，活动实现此接口以处理显示逻辑。
     */
    public interface CarPolicyView extends PresenterView {
        void showSuccess(String title, String message); // 显示成功信息
        void showError(String title, String message);   // 显示错误信息
    }

    /**
     * 构造函数：
     * 初始化 Presenter，设置视图和服务实例，并处理传入的参数。
     */
    public CarPolicyPresenter(CarPolicyView view, Bundle args) {
        super();
        this.view = view;
        // The view's context is used both here and when starting activities below.
        helper = new PolicyService(view.getContext(), this);

        // 处理传入的参数，获取被保险财产信息和完整保单
        if (args.containsKey("bean")) {
            bean = (InsuredPropertiesBean) args.getSerializable("bean");
        }

        if (args.containsKey("policy")) {
            policy = (AFullPolicy) args.getSerializable("policy");
        }
    }

    /**
     * 获取被保险财产信息：
     * 提供访问被保险财产信息的方法。
     */
    public InsuredPropertiesBean getBean() {
        return bean;
    }

    /**
     * 打开待支付活动：
     * 启动待支付活动以处理未付款的保单。
     */
    public void openPendingPayments() {
        Intent intent = new Intent(view.getContext(), PendingPaymentsActivity.class);
        // policy is null here if the arguments had no "policy" entry.
        intent.putExtra("policy", policy); // 将保单信息传递给活动
        view.getContext().startActivity(intent); // 启动待支付活动
    }

    /**
     * 打开事故活动：
     * 启动事故活动以处理与汽车相关的事故。
     */
    public void openIncidents(InsuredPropertiesBean bean) {
        Intent intent = new Intent(view.getContext(), MyIncidentsActivity.class);
        // Only the "car" tab extra goes with this intent.
        intent.putExtra("tab", "car"); // 设置标签
        view.getContext().startActivity(intent); // 启动事故活动
    }

    /**
     * 上传图片：
     * 将选中的图片转换为 Base64 格式，并通过服务上传。
     */
    public void uploadImage(String policyId, String certificateId, Bitmap bitmap, String imageName) {
        // 检查 bitmap 和 imageName 是否为空
        if (bitmap == null) return;
        // A null bitmap or a null name returns quietly, without notifying the view.
        if (imageName == null) return;

        // Uppercasing makes the type check case-insensitive. For example, "photo.jpg" becomes
        // "PHOTO.JPG" and matches JPEG.
        imageName = imageName.toUpperCase(); // 将图片名称转换为大写

        // format stays null unless the name contains JPG, JPEG or PNG. This is a substring test,
        // not a suffix test, and JPG/JPEG wins when both appear. For example, "PNG_TO_JPG" gives
        // JPEG.
        Bitmap.CompressFormat format = null; // 存储图片压缩格式

        // 根据图片格式设置压缩格式
        if (imageName.contains("JPG") || imageName.contains("JPEG")) {
            format = Bitmap.CompressFormat.JPEG;
        } else if (imageName.contains("PNG")) {
            format = Bitmap.CompressFormat.PNG;
        }

        // Names with any other type, such as "SCAN.GIF", upload nothing, and no event follows.
        if (format == null) return; // 如果没有匹配的格式，直接返回

        // 将图片转换为 Base64 编码
        String encodedImage = ImageLoader.encodeBitmapToBase64(bitmap, format, 90);
        // 调用服务方法上传图片
        helper.putImagePolicyCertificate(policyId, certificateId, encodedImage);
    }
}
