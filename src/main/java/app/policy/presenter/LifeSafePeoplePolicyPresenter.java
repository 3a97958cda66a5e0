/*
 * Presenter for a life "safe people" policy screen. It reads a FullLifePolicy from "full_policy",
 * opens the insured-people and pending-payments screens, and sends policy images to PolicyService.
 * Construction assigns every field, builds the service with this presenter, and then calls
 * register(). In handle, image-upload success or error becomes a view message, and connection or
 * service errors reach onRegistrationError. The policy held here can be swapped with setPolicy,
 * and that is the one the navigation methods pass on.
 */
package app.policy.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPeopleBean;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_safepeople.LifeSafePeoplePolicyActivity;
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

// LifeSafePeoplePolicyPresenter 类，负责处理与寿险保单相关的业务逻辑
public class LifeSafePeoplePolicyPresenter extends EventSubscriber {

    private LifeSafePeoplePolicyView view; // 视图接口，用于与 Activity 进行交互
    private PolicyService helper; // PolicyService 实例，用于处理保单相关的请求

    /**
     * The policy remains null when "full_policy" is absent, and the intents then carry a null
     * policy.
     */
    private FullLifePolicy policy = null; // 存储完整寿险保单的对象

    /**
     * The activity is required for startActivityForResult. The other launch goes through the
     * view's context.
     */
    private LifeSafePeoplePolicyActivity activity; // Activity 实例，用于启动需要返回结果的 Activity

    // 构造函数，初始化成员变量
    public LifeSafePeoplePolicyPresenter(LifeSafePeoplePolicyView view, Bundle args, LifeSafePeoplePolicyActivity activity) {
        super(); // 调用父类构造函数
        this.view = view; // 赋值视图
        // Passing this presenter links the service to this instance.
        helper = new PolicyService(view.getContext(), this); // 初始化 PolicyService

        this.activity = activity; // 赋值 Activity

        // 如果传入的 Bundle 中包含完整保单信息，则获取并保存
        if (args.containsKey("full_policy")) {
            // The stored value must be a FullLifePolicy, or the cast throws.
            policy = (FullLifePolicy) args.getSerializable("full_policy");
        }

        // register() runs last so that handle never sees an unassigned view.
        register(); // 注册事件监听器
    }

    // 事件处理方法，处理服务返回的事件
    @Override
    public void handle(Object source, Object event) {
        // Only the PutImagePolicy success and error events are matched in this chain. Events of
        // any other kind fall through to the error check.
        if (event instanceof PolicyService.PutImagePolicySuccess) {
            PolicyService.PutImagePolicySuccess success = (PolicyService.PutImagePolicySuccess) event;
            InfoResponse response = success.getResponse(); // 获取响应信息

            // 显示成功信息
            view.showSuccess(response.getMessageTitle(), response.getMessage());
        } else if (event instanceof PolicyService.PutImagePolicyError) {
            PolicyService.PutImagePolicyError error = (PolicyService.PutImagePolicyError) event;
            InfoResponse response = error.getResponse(); // 获取错误响应信息

            // 显示错误信息
            view.showError(response.getMessageTitle(), response.getMessage());
        }

        // 处理连接错误和服务错误
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            // ConnectionError and ServiceError must both extend ErrorEvent for this cast to hold.
            ErrorEvent error = (ErrorEvent) event;
            view.onRegistrationError(error); // 通知服务错误
        }
    }

    // 定义视图接口，用于与 Activity 进行交互
    public interface LifeSafePeoplePolicyView extends PresenterView {
        void showSuccess(String title, String message); // 显示成功信息
        void showError(String title, String message);   // 显示错误信息
    }

    // 获取保单方法
    public FullLifePolicy getPolicy() {
        return policy; // 返回当前保单
    }

    // 打开被保险人信息 Activity
    public void openInsuredPeople(InsuredPeopleBean bean) {
        Intent intent = new Intent(view.getContext(), SafePeopleInsuredPeopleActivity.class); // 创建 Intent
        intent.putExtra("bean", bean); // 将被保险人的信息放入 Intent
        intent.putExtra("policy", policy); // 将保单信息放入 Intent
        // Request code 3000 is what onActivityResult receives when this screen returns.
        activity.startActivityForResult(intent, 3000); // 启动 Activity
    }

    // 打开待支付状态 Activity
    public void openPendingPayments() {
        Intent intent = new Intent(view.getContext(), PendingPaymentsActivity.class); // 创建 Intent
        intent.putExtra("policy", policy); // 将保单信息放入 Intent
        // The policy sent is whichever one setPolicy last stored, or the one from the arguments.
        view.getContext().startActivity(intent); // 启动 Activity
    }

    /**
     * 上传图片：
     * 将选中的图片转换为 Base64 格式，并通过服务上传。
     */
    public void uploadImage(String policyId, Bitmap bitmap, String imageName) {
        // 检查 bitmap 和 imageName 是否为空
        if (bitmap == null) return;
        // A missing bitmap or name stops the upload silently.
        if (imageName == null) return;

        // The type test becomes case-insensitive: "a.Png" turns into "A.PNG".
        imageName = imageName.toUpperCase(); // 将图片名称转换为大写

        Bitmap.CompressFormat format = null; // 存储图片压缩格式

        // 根据图片格式设置压缩格式
        if (imageName.contains("JPG") || imageName.contains("JPEG")) {
            // contains is used, so JPG/JPEG anywhere in the name wins over PNG: "PNG_TO_JPEG"
            // gives JPEG.
            format = Bitmap.CompressFormat.JPEG;
        } else if (imageName.contains("PNG")) {
            format = Bitmap.CompressFormat.PNG;
        }

        // Any other extension ends the call without an upload or a view message.
        if (format == null) return; // 如果没有匹配的格式，直接返回

        // 将图片转换为 Base64 编码
        String encodedImage = ImageLoader.encodeBitmapToBase64(bitmap, format, 90);
        // 调用服务方法上传图片
        helper.putImagePolicy(policyId, encodedImage);
    }

    // 设置保单方法
    public void setPolicy(FullLifePolicy policy) {
        // Later calls to getPolicy and the navigation methods use this value.
        this.policy = policy; // 更新当前保单
    }

}
