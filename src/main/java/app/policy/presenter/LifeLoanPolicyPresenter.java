/*
 * Presenter for a life-loan policy screen. It takes a FullLifePolicy from the "full_policy"
 * argument, opens the insured-people and pending-payments screens, and uploads a policy image
 * through PolicyService. The constructor builds the service with this presenter and then calls
 * register(). handle maps image-upload success or error events to showSuccess or showError, and
 * passes connection and service errors to onRegistrationError. setPolicy swaps the held policy,
 * which later navigation then sends along.
 */
package app.policy.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPeopleBean;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_loan.LifeLoanPolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_safepeople.SafePeopleInsuredPeopleActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.payment.PendingPaymentsActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.presenter.PolicyService;
import app.util2.ImageLoader;

// LifeLoanPolicyPresenter 类，负责处理与寿险贷款保单相关的操作
public class LifeLoanPolicyPresenter extends EventSubscriber {

    private LifeLoanPolicyView view;
    private PolicyService helper;

    /**
     * The policy stays null if the arguments lack "full_policy". Both navigation methods then send
     * a null extra.
     */
    private FullLifePolicy policy = null;

    /**
     * The activity is needed because startActivityForResult is called on it.
     */
    private LifeLoanPolicyActivity activity;

    // 构造函数，接收视图和参数
    public LifeLoanPolicyPresenter(LifeLoanPolicyView view, Bundle args, LifeLoanPolicyActivity activity) {
        super();
        this.view = view;
        // The view's context also serves as the source of the intents created below.
        helper = new PolicyService(view.getContext(), this);

        this.activity = activity;

        // 如果传入的参数中包含完整寿险保单，则进行设置
        if (args.containsKey("full_policy")) {
            // args must be non-null. The value is cast to FullLifePolicy, so any other type stored
            // under "full_policy" throws here.
            policy = (FullLifePolicy) args.getSerializable("full_policy");
        }

        // register() comes after every field is assigned, because handle dereferences view.
        register(); // 注册事件监听器
    }

    // 事件处理方法，处理来自不同事件的响应
    @Override
    public void handle(Object source, Object event) {
        // Upload outcomes form one chain. The error check below runs independently, and other
        // events are ignored.
        if (event instanceof PolicyService.PutImagePolicySuccess) {
            // 处理上传图片成功的事件
            PolicyService.PutImagePolicySuccess success = (PolicyService.PutImagePolicySuccess) event;
            InfoResponse response = success.getResponse();
            view.showSuccess(response.getMessageTitle(), response.getMessage());
        } else if (event instanceof PolicyService.PutImagePolicyError) {
            // 处理上传图片失败的事件
            PolicyService.PutImagePolicyError error = (PolicyService.PutImagePolicyError) event;
            InfoResponse response = error.getResponse();
            view.showError(response.getMessageTitle(), response.getMessage());
        }

        // 处理连接错误或服务错误事件
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            // The cast requires ConnectionError and ServiceError to be ErrorEvent subtypes.
            ErrorEvent error = (ErrorEvent) event;
            view.onRegistrationError(error);
        }
    }

    // 定义 LifeLoanPolicyView 接口，包含显示成功和错误信息的方法
    public interface LifeLoanPolicyView extends PresenterView {
        void showSuccess(String title, String message); // 显示成功信息
        void showError(String title, String message); // 显示错误信息
    }

    // 获取当前保单信息
    public FullLifePolicy getPolicy() {
        return policy;
    }

    // 打开被保险人信息页面
    public void openInsuredPeople(InsuredPeopleBean bean) {
        Intent intent = new Intent(view.getContext(), SafePeopleInsuredPeopleActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("policy", policy);
        // Request code 3000 identifies the result when SafePeopleInsuredPeopleActivity finishes.
        activity.startActivityForResult(intent, 3000);
    }

    // 打开待支付页面
    public void openPendingPayments() {
        Intent intent = new Intent(view.getContext(), PendingPaymentsActivity.class);
        // This sends the policy currently held, which may have been replaced by setPolicy.
        intent.putExtra("policy", policy);
        view.getContext().startActivity(intent);
    }

    /**
     * 上传图片：
     * 将选中的图片转换为 Base64 格式，并通过服务上传。
     */
    public void uploadImage(String policyId, Bitmap bitmap, String imageName) {
        // 检查 bitmap 和 imageName 是否为空
        if (bitmap == null) return;
        // A null bitmap or a null name ends the call with no message to the view.
        if (imageName == null) return;

        // Uppercasing lets "scan.jpeg" match as "SCAN.JPEG".
        imageName = imageName.toUpperCase(); // 将图片名称转换为大写

        Bitmap.CompressFormat format = null; // 存储图片压缩格式

        // 根据图片格式设置压缩格式
        if (imageName.contains("JPG") || imageName.contains("JPEG")) {
            // Substring matching with JPG/JPEG first: "PNG_TO_JPG" gives JPEG.
            format = Bitmap.CompressFormat.JPEG;
        } else if (imageName.contains("PNG")) {
            format = Bitmap.CompressFormat.PNG;
        }

        // For a name like "SCAN.GIF" nothing is encoded or sent.
        if (format == null) return; // 如果没有匹配的格式，直接返回

        // 将图片转换为 Base64 编码
        String encodedImage = ImageLoader.encodeBitmapToBase64(bitmap, format, 90);
        // 调用服务方法上传图片
        helper.putImagePolicy(policyId, encodedImage);
    }

    // 设置保单
    public void setPolicy(FullLifePolicy policy) {
        // The new policy is what getPolicy returns and what both navigation methods send.
        this.policy = policy;
    }
}
